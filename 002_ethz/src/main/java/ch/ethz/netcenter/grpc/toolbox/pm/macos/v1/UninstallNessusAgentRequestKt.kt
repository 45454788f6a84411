/*
 * Builds and copies UninstallNessusAgentRequest messages through the protobuf Kotlin DSL, but this
 * Dsl exposes no fields. It only carries its wrapped builder from _create to _build, so a block
 * passed to uninstallNessusAgentRequest has nothing to set, and the result is a freshly built
 * request.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializeuninstallNessusAgentRequest")
inline fun uninstallNessusAgentRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest.newBuilder()).apply { block() }._build()
object UninstallNessusAgentRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest = _builder.build()
  }
}
/**
 * copy starts from toBuilder(), so anything the original message carried is kept in the copy even
 * though this Dsl offers no way to change it.
 */
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
