/*
 * Builds and edits ImportRootCertificatesRequest messages with two string fields, rootCertFile and
 * intermediateCertFile. Both entry points pass a protobuf builder to Dsl through _create. They
 * then run the caller's block, so its property assignments land on that builder, and finish with
 * _build. The two fields are independent: setting or clearing one leaves the other untouched.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.jvm.JvmName("-initializeimportRootCertificatesRequest")
inline fun importRootCertificatesRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportRootCertificatesRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportRootCertificatesRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest.newBuilder()).apply { block() }._build()
object ImportRootCertificatesRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Produces the message from the builder's current state, which includes whatever the block
     * assigned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest = _builder.build()

    var rootCertFile: kotlin.String
      @JvmName("getRootCertFile")
      get() = _builder.getRootCertFile()
      @JvmName("setRootCertFile")
      set(value) {
        _builder.setRootCertFile(value)
      }
    fun clearRootCertFile() {
      _builder.clearRootCertFile()
    }

    /**
     * Assigned separately from rootCertFile, so a block may set either field, both, or neither
     * before the request is built.
     */
    var intermediateCertFile: kotlin.String
      @JvmName("getIntermediateCertFile")
      get() = _builder.getIntermediateCertFile()
      @JvmName("setIntermediateCertFile")
      set(value) {
        _builder.setIntermediateCertFile(value)
      }
    fun clearIntermediateCertFile() {
      _builder.clearIntermediateCertFile()
    }
  }
}
/**
 * For example, existing.copy { intermediateCertFile = x } keeps the receiver's rootCertFile and
 * replaces only intermediateCertFile.
 */
inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportRootCertificatesRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.ImportRootCertificatesRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
