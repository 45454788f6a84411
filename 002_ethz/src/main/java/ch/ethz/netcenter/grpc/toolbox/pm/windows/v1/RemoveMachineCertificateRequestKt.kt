/*
 * Wraps the builder of Windows.RemoveMachineCertificateRequest in a Kotlin DSL receiver so the
 * request can be filled in with property syntax. The companion's _create and the _build method are
 * the way in and out of the Dsl: a builder is wrapped, a block sets or clears serial, and _build
 * turns the builder's state into the message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object RemoveMachineCertificateRequestKt {
  /**
   * The DSL marker stops a nested builder block from silently writing to this outer receiver's
   * fields.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets public inline factory functions call this internal wrapper, while
       * JvmSynthetic hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Meant to run after the block has finished; later changes to the same builder do not reach
     * the message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest = _builder.build()

    /**
     * ```
     * * Serial of the certificate
     * ```
     */
    public var serial: kotlin.String
      /**
       * Reads straight through to the builder, so it reflects any value set earlier in the same
       * block.
       */
      @JvmName("getSerial")
      get() = _builder.getSerial()
      @JvmName("setSerial")
      set(value) {
        // The non-null Kotlin type keeps null away from the Java builder setter, which rejects it.
        _builder.setSerial(value)
      }
    /**
     * ```
     * * Serial of the certificate
     * ```
     */
    public fun clearSerial() {
      // Resets serial to its protobuf default; as a plain string field it has no matching
      // has-check.
      _builder.clearSerial()
    }
  }
}
