/*
 * Builds GetNessusAgentVersionRequest messages from a Kotlin lambda. A fresh or copied protobuf
 * builder is wrapped in Dsl, the caller's block runs with Dsl as its receiver, and build() turns
 * the builder into the message. Dsl exposes no field accessors, so the block cannot change the
 * request.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * The hyphen in the JVM name keeps Java code from calling this function, while Kotlin callers use
 * the plain name.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentVersionRequest")
inline fun getNessusAgentVersionRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.newBuilder()).apply { block() }._build()
object GetNessusAgentVersionRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest = _builder.build()
  }
}
/**
 * Starts from the receiver's toBuilder(), so the original message is left as it was and the result
 * keeps its fields.
 */
inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
