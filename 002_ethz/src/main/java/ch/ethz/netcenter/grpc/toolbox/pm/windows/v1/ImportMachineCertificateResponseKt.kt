/*
 * Builds and edits ImportMachineCertificateResponse messages whose one field here is a Status.
 * importMachineCertificateResponse starts from an empty builder, and copy starts from the
 * receiver's toBuilder(). Either way, Dsl wraps the builder, the caller's block sets or clears
 * status through it, and _build produces the message. statusOrNull gives callers null instead of a
 * default Status when the field was never set.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.jvm.JvmName("-initializeimportMachineCertificateResponse")
inline fun importMachineCertificateResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse.newBuilder()).apply { block() }._build()
object ImportMachineCertificateResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * In the entry points shown, this is called only after the block has run, so every assignment
     * made in the block ends up in the returned message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse = _builder.build()

    var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Declared on the OrBuilder interface, so it works both on a built response and on a builder still
 * being filled. For example, importMachineCertificateResponse {} gives null here.
 */
val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
