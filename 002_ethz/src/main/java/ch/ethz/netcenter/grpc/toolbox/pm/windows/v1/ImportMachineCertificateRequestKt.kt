/*
 * Builds and edits ImportMachineCertificateRequest messages that hold two string fields, pfxFile
 * and password. A call to importMachineCertificateRequest or copy wraps a protobuf builder in Dsl,
 * runs the caller's block against it, and builds the result once the block returns. Each Dsl
 * property forwards straight to the builder. Unlike message-typed fields, these strings have no
 * has-method here, so only their current value can be read.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.jvm.JvmName("-initializeimportMachineCertificateRequest")
inline fun importMachineCertificateRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest.newBuilder()).apply { block() }._build()
object ImportMachineCertificateRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest = _builder.build()

    /**
     * The property type is a non-null String, so Kotlin callers cannot pass null through to the
     * builder's setter.
     */
    var pfxFile: kotlin.String
      @JvmName("getPfxFile")
      get() = _builder.getPfxFile()
      @JvmName("setPfxFile")
      set(value) {
        _builder.setPfxFile(value)
      }
    fun clearPfxFile() {
      _builder.clearPfxFile()
    }

    var password: kotlin.String
      @JvmName("getPassword")
      get() = _builder.getPassword()
      @JvmName("setPassword")
      set(value) {
        _builder.setPassword(value)
      }
    fun clearPassword() {
      _builder.clearPassword()
    }
  }
}
/**
 * Edits a copy: pfxFile and password keep the receiver's values unless the block assigns or clears
 * them.
 */
inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportMachineCertificateRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
