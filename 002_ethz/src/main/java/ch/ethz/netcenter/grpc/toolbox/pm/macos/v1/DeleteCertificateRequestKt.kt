/*
 * Builds DeleteCertificateRequest messages through a Kotlin DSL that wraps the generated protobuf
 * builder. The top-level factory and copy each pass a builder to Dsl._create, run the caller's
 * block against the Dsl, then return _build(). The factory starts from newBuilder(), while copy
 * starts from the receiver's toBuilder(), so the source message is left unchanged. The single
 * property, sha1Hash, reads and writes straight through to that builder.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * The leading hyphen in this JVM name is not a legal Java identifier, so only Kotlin callers can
 * reach this factory.
 */
@kotlin.jvm.JvmName("-initializedeleteCertificateRequest")
public inline fun deleteCertificateRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest.newBuilder()).apply { block() }._build()
public object DeleteCertificateRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest = _builder.build()

    /**
     * The setter writes to the builder at once, so a later read in the same block sees the new
     * value.
     */
    public var sha1Hash: kotlin.String
      @JvmName("getSha1Hash")
      get() = _builder.getSha1Hash()
      @JvmName("setSha1Hash")
      set(value) {
        _builder.setSha1Hash(value)
      }
    /**
     * Resets sha1Hash on the builder to its protobuf default.
     */
    public fun clearSha1Hash() {
      _builder.clearSha1Hash()
    }
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
