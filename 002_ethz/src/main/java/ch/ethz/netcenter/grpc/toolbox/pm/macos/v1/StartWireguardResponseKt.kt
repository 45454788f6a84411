/*
 * Gives Kotlin callers a lambda-based way to fill the start response, which holds a status and a
 * wireguard status as two independent message fields. The companion file's functions wrap a
 * builder with _create, run the caller's block, then call _build. Every property reads and writes
 * straight through to that one builder, so a value set early in the block is visible to later
 * reads in the same block.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

public object StartWireguardResponseKt {
  /**
   * The private constructor forces creation through _create.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline functions call this internal factory once inlined into
       * other modules; JvmSynthetic hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse = _builder.build()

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
      // Each message field has its own presence check, since reading status or wireguard when
      // unset returns a default instance; for example, after clearStatus, hasStatus is false while
      // hasWireguard keeps its value.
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
      return _builder.hasWireguard()
    }
  }
}
