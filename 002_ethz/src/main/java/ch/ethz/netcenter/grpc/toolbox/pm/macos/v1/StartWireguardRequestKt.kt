/*
 * Wraps a start-request builder so Kotlin callers can fill its one params field with property
 * syntax inside a lambda. The companion file's functions create an instance through _create, run
 * the caller's block on it, then call _build to get the immutable message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

public object StartWireguardRequestKt {
  /**
   * The private constructor means instances come only from _create, and every edit goes through
   * the members below to the one builder.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest = _builder.build()

    /**
     * `.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStartParams params;`
     */
    public var params: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStartParams
      @JvmName("getParams")
      get() = _builder.getParams()
      @JvmName("setParams")
      set(value) {
        _builder.setParams(value)
      }
    /**
     * `.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStartParams params;`
     */
    public fun clearParams() {
      _builder.clearParams()
    }
    /**
     * `.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStartParams params;`
     * @return Whether the params field is set.
     */
    public fun hasParams(): kotlin.Boolean {
      // Needed because the getter above returns a default instance, not null, when params was
      // never set.
      return _builder.hasParams()
    }
  }
}
