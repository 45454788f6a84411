/*
 * Wraps a ListWireguardTunnelsRequest.Builder in a Dsl that offers no field accessors.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val request = listWireguardTunnelsRequest {
 * }
 * ```
 */
public object ListWireguardTunnelsRequestKt {
  /**
   * Dsl declares no properties, so a block has nothing to set here.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * With no fields to set, this always builds from whatever the wrapped builder already held.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest = _builder.build()
  }
}
