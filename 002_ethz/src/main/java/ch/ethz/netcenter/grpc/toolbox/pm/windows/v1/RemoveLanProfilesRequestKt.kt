package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object RemoveLanProfilesRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest = _builder.build()

    /**
     * `repeated string interfaces = 1;`
     */
     val interfaces: com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>
      /**
       * The list only reads the builder's values; changes go through the add, set and clear
       * extensions below, which write to _builder.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getInterfacesList()
      )
    /**
     * `repeated string interfaces = 1;`
     * @param value The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addInterfaces")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.add(value: kotlin.String) {
      _builder.addInterfaces(value)
    }
    /**
     * `repeated string interfaces = 1;`
     * @param value The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignInterfaces")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.plusAssign(value: kotlin.String) {
      // Delegates to add, so `interfaces += x` and `interfaces.add(x)` behave the same.
      add(value)
    }
    /**
     * `repeated string interfaces = 1;`
     * @param values The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllInterfaces")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      // Appends after the existing entries in iteration order; duplicates are kept, as a repeated
      // field is a plain list.
      _builder.addAllInterfaces(values)
    }
    /**
     * `repeated string interfaces = 1;`
     * @param values The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllInterfaces")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * `repeated string interfaces = 1;`
     * @param index The index to set the value at.
     * @param value The interfaces to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setInterfaces")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces an existing entry; the index must lie in 0 until the current size.
      _builder.setInterfaces(index, value)
    }
    /**
     * `repeated string interfaces = 1;`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearInterfaces")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.clear() {
      // Empties the whole field in the builder, not only this list.
      _builder.clearInterfaces()
    }
    /**
     * Private constructor: never created, only marks the list type so these extensions apply to
     * this field and no other string list.
     */
    class InterfacesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
