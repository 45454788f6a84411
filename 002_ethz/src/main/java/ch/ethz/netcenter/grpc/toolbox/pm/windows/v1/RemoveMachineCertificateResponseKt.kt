/*
 * Kotlin DSL wrapper around the builder of Windows.RemoveMachineCertificateResponse, exposing a
 * single status message field. Property reads and writes go straight to the wrapped builder, and
 * hasStatus and clearStatus expose the set-or-unset state that a message-typed field keeps apart
 * from its value. The companion _create and the _build method bracket the caller's block: wrap a
 * builder, run the block, build the response.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object RemoveMachineCertificateResponseKt {
  /**
   * Marked as a protobuf DSL scope so that inside a nested block, status and clearStatus of this
   * outer receiver cannot be reached implicitly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse.Builder
  ) {
    public companion object {
      /**
       * Internal but published, so public inline builders can inline a call to it.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the wrapped builder's current state, so the block must have finished first.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse = _builder.build()

    /**
     * ```
     * * Status of the request
     * ```
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      /**
       * When status is unset this returns the default Status instance, not null; check hasStatus
       * when the two must be told apart.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        // Assigning any value, even one equal to the default Status, marks the field as present
        // for hasStatus.
        _builder.setStatus(value)
      }
    /**
     * ```
     * * Status of the request
     * ```
     */
    public fun clearStatus() {
      // Afterwards hasStatus returns false and the getter falls back to the default instance.
      _builder.clearStatus()
    }
    /**
     * ```
     * * Status of the request
     * ```
     *
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
