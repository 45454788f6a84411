/*
 * Kotlin DSL over a Windows.StatusWireguardRequest builder. The Dsl holds that builder as its only
 * state, each property getter, setter and clear call forwards to it, and _build turns its current
 * contents into the message. Dsl construction is private, so instances come only through _create.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

public object StatusWireguardRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest.Builder
  ) {
    public companion object {
      /**
       * PublishedApi keeps this internal factory callable from public inline functions that get
       * inlined into other modules.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest = _builder.build()

    /**
     * Interface name
     */
    public var iface: kotlin.String
      @JvmName("getIface")
      get() = _builder.getIface()
      @JvmName("setIface")
      set(value) {
        _builder.setIface(value)
      }
    /**
     * Interface name
     */
    public fun clearIface() {
      _builder.clearIface()
    }

    public var includeIfconfig: kotlin.Boolean
      @JvmName("getIncludeIfconfig")
      get() = _builder.getIncludeIfconfig()
      @JvmName("setIncludeIfconfig")
      set(value) {
        _builder.setIncludeIfconfig(value)
      }
    /**
     * Resets the flag to its default value.
     */
    public fun clearIncludeIfconfig() {
      _builder.clearIncludeIfconfig()
    }
  }
}
