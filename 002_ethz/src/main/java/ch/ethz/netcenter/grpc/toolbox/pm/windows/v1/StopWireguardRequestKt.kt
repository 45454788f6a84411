/*
 * Kotlin DSL over a Windows.StopWireguardRequest builder holding the interface name and the
 * removeDefaultRoutes flag. The wrapped builder is the only state: every property and clear call
 * writes straight through to it, and _build produces the message from its contents at that moment.
 * _create is the sole way to obtain a Dsl.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

public object StopWireguardRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest = _builder.build()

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

    /**
     * This Dsl offers no has method for the flag, so an unset flag and an explicit false both read
     * as false.
     */
    public var removeDefaultRoutes: kotlin.Boolean
      @JvmName("getRemoveDefaultRoutes")
      get() = _builder.getRemoveDefaultRoutes()
      @JvmName("setRemoveDefaultRoutes")
      set(value) {
        _builder.setRemoveDefaultRoutes(value)
      }
    public fun clearRemoveDefaultRoutes() {
      _builder.clearRemoveDefaultRoutes()
    }
  }
}
