/*
 * Exposes a Kotlin block syntax for building the LAN-profile install request, where each property
 * read or write passes straight to the wrapped protobuf builder, which holds all state. A Dsl is
 * made by _create, changed by the caller's block, then turned into an immutable message by _build,
 * in that order. The interfaces list is read through a list view and changed only through the
 * extension functions declared on it.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

object InstallLanProfileRequestKt {
  /**
   * ProtoDslMarker keeps members of an outer Dsl from being called implicitly inside a nested
   * builder block.
   */
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Windows.InstallLanProfileRequest.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline entry functions call this internal factory, while
       * JvmSynthetic hides it from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Windows.InstallLanProfileRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds a message from the builder's current state, and that message is immutable, so later
     * writes to this Dsl do not change it.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Windows.InstallLanProfileRequest = _builder.build()

    var profileFile: kotlin.String
      @JvmName("getProfileFile")
      get() = _builder.getProfileFile()
      @JvmName("setProfileFile")
      set(value) {
        _builder.setProfileFile(value)
      }
    fun clearProfileFile() {
      _builder.clearProfileFile()
    }

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    class InterfacesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * Each read wraps the builder's current interface list. Writes go through the add, set and
      * clear extensions below, which call the builder so the change reaches the built message.
      */
     val interfaces: com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getInterfacesList()
      )
    /**
     * @param value The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addInterfaces")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.add(value: kotlin.String) {
      _builder.addInterfaces(value)
    }
    /**
     * @param value The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignInterfaces")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }
    /**
     * @param values The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllInterfaces")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllInterfaces(values)
    }
    /**
     * @param values The interfaces to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllInterfaces")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The interfaces to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setInterfaces")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces the entry at index, which must already exist, and never appends.
      _builder.setInterfaces(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearInterfaces")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, InterfacesProxy>.clear() {
      _builder.clearInterfaces()
    }

    var eapuserdataFile: kotlin.String
      @JvmName("getEapuserdataFile")
      get() = _builder.getEapuserdataFile()
      @JvmName("setEapuserdataFile")
      set(value) {
        _builder.setEapuserdataFile(value)
      }
    fun clearEapuserdataFile() {
      _builder.clearEapuserdataFile()
    }
  }
}
