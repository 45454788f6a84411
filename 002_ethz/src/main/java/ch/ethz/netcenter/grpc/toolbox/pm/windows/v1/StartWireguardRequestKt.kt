/*
 * Kotlin DSL wrapper over the builder of Windows.StartWireguardRequest, which carries one message
 * field, params, of type Common.WireguardStartParams. The Dsl only forwards to the wrapped
 * builder. It is created by the companion _create, filled by the caller's block and turned into an
 * immutable request by _build, in that order.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object StartWireguardRequestKt {
  /**
   * The marker keeps a nested DSL block, such as one building the params value, from writing to
   * this request by accident.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest.Builder
  ) {
    public companion object {
      /**
       * Wraps the given builder without copying it, so changes made through the Dsl land in that
       * builder.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Intended for inline entry points to call once the block has returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest = _builder.build()

    /**
     * ```
     * * The start parameters
     * ```
     */
    public var params: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStartParams
      /**
       * Returns the default WireguardStartParams when params was never set, so a non-null result
       * does not prove the field is present.
       */
      @JvmName("getParams")
      get() = _builder.getParams()
      @JvmName("setParams")
      set(value) {
        // Replaces the whole params message rather than merging into the existing one.
        _builder.setParams(value)
      }
    /**
     * ```
     * * The start parameters
     * ```
     */
    public fun clearParams() {
      // Leaves params unset, so hasParams reports false and the built request carries no start
      // parameters.
      _builder.clearParams()
    }
    /**
     * ```
     * * The start parameters
     * ```
     *
     * @return Whether the params field is set.
     */
    public fun hasParams(): kotlin.Boolean {
      return _builder.hasParams()
    }
  }
}
