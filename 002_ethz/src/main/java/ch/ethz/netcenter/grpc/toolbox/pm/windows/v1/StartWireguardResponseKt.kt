/*
 * Kotlin DSL wrapper over the builder of Windows.StartWireguardResponse, which holds two
 * independent message fields: a generic status and a Common.WireguardStatus. Every property and
 * method forwards to the wrapped builder, so reads inside a block see earlier writes from the same
 * block. The companion _create wraps a builder, the caller's block sets or clears fields, and
 * _build produces the immutable response. Each field has its own has and clear pair, so one can be
 * present while the other is absent.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object StartWireguardResponseKt {
  /**
   * The DSL marker blocks implicit access to this receiver from nested DSL blocks, such as one
   * building the status or wireguard value.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse.Builder
  ) {
    public companion object {
      /**
       * Stores the given builder by reference; the Dsl does not copy it.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Produces the response from whatever the builder holds at that moment; a field never assigned
     * stays absent.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse = _builder.build()

    /**
     * ```
     * * Status of the response
     * ```
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      /**
       * Returns the default Status when none was set; use hasStatus to tell absent from default.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        // Marks status as present even if the assigned value equals the default instance.
        _builder.setStatus(value)
      }
    /**
     * ```
     * * Status of the response
     * ```
     */
    public fun clearStatus() {
      // Clears only status; wireguard keeps its current value.
      _builder.clearStatus()
    }
    /**
     * ```
     * * Status of the response
     * ```
     *
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    /**
     * ```
     * * The current wireguard status
     * ```
     */
    public var wireguard: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStatus
      /**
       * Like status, returns the default WireguardStatus instance rather than null when unset.
       */
      @JvmName("getWireguard")
      get() = _builder.getWireguard()
      @JvmName("setWireguard")
      set(value) {
        // Replaces the whole WireguardStatus message instead of merging field by field.
        _builder.setWireguard(value)
      }
    /**
     * ```
     * * The current wireguard status
     * ```
     */
    public fun clearWireguard() {
      // Example: after wireguard = x and then clearWireguard(), hasWireguard() is false and status
      // is unaffected.
      _builder.clearWireguard()
    }
    /**
     * ```
     * * The current wireguard status
     * ```
     *
     * @return Whether the wireguard field is set.
     */
    public fun hasWireguard(): kotlin.Boolean {
      // Independent of hasStatus, so a response can carry a wireguard status with no request
      // status, or the reverse.
      return _builder.hasWireguard()
    }
  }
}
