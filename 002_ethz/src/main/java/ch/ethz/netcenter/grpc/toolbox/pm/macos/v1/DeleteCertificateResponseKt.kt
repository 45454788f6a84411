/*
 * Builds DeleteCertificateResponse messages through a Kotlin DSL whose one property, status, holds
 * a Status message. As in the request DSL, the factory and copy each wrap a builder with
 * Dsl._create, apply the block and return _build(). copy begins from the receiver's toBuilder(). A
 * message-typed field can be absent, so hasStatus and the statusOrNull extension let callers tell
 * an unset status from a default one.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializedeleteCertificateResponse")
public inline fun deleteCertificateResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse.newBuilder()).apply { block() }._build()
public object DeleteCertificateResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse = _builder.build()

    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * After this call, hasStatus returns false until status is set again.
     */
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.DeleteCertificateResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * This extends the OrBuilder interface, so it works on built messages and on builders alike. It
 * yields null rather than a default Status when the field is absent.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
