/*
 * Gives Kotlin callers a lambda-based way to fill the status response, which holds a status and a
 * wireguard status as two separate message fields. The companion file's functions wrap a builder
 * with _create, run the caller's block against it, and finish with _build. All properties delegate
 * directly to that single builder.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

public object StatusWireguardResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Called once, after the caller's block; the returned message is immutable, so later builder
     * changes do not reach it.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse = _builder.build()

    /**
     * `.ch.ethz.netcenter.core.status.Status status;`
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * `.ch.ethz.netcenter.core.status.Status status;`
     */
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * `.ch.ethz.netcenter.core.status.Status status;`
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      // Presence check for a message field: getStatus alone returns a default instance when unset,
      // so this tells unset apart from empty.
      return _builder.hasStatus()
    }

    /**
     * `.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStatus wireguard;`
     */
    public var wireguard: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStatus
      @JvmName("getWireguard")
      get() = _builder.getWireguard()
      @JvmName("setWireguard")
      set(value) {
        _builder.setWireguard(value)
      }
    /**
     * `.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStatus wireguard;`
     */
    public fun clearWireguard() {
      _builder.clearWireguard()
    }
    /**
     * `.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStatus wireguard;`
     * @return Whether the wireguard field is set.
     */
    public fun hasWireguard(): kotlin.Boolean {
      // Same role for wireguard, independent of status: clearing one leaves the other's presence
      // unchanged.
      return _builder.hasWireguard()
    }
  }
}
