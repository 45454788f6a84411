/*
 * Kotlin DSL over a Windows.StatusWireguardResponse builder, exposing its status and wireguard
 * message fields. Every accessor forwards to the wrapped builder, which is the only state; _create
 * wraps a builder and _build produces the message from whatever the block set. The message-field
 * getters do not report absence, so each field is paired with a has method for presence.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * Response with common Status and optional Wireguard status
 */
public object StatusWireguardResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse = _builder.build()

    /**
     * Reading this while unset gives the default Status instance; check hasStatus to tell the two
     * cases apart.
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    public var wireguard: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStatus
      @JvmName("getWireguard")
      get() = _builder.getWireguard()
      @JvmName("setWireguard")
      set(value) {
        _builder.setWireguard(value)
      }
    /**
     * After clearing, hasWireguard returns false until wireguard is set again.
     */
    public fun clearWireguard() {
      _builder.clearWireguard()
    }
    /**
     * @return Whether the wireguard field is set.
     */
    public fun hasWireguard(): kotlin.Boolean {
      return _builder.hasWireguard()
    }
  }
}
