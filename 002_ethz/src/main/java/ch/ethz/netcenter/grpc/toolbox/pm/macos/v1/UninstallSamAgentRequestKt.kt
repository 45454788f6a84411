/*
 * Wraps an UninstallSamAgentRequest builder in a Kotlin DSL; the private constructor makes _create
 * the only entry point, and _build returns the message from that builder.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

object UninstallSamAgentRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * This Dsl has no fields to apply, so _build simply builds whatever the wrapped builder
     * already holds, including anything set before _create received it.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest = _builder.build()
  }
}
