/*
 * Wraps the GetNessusAgentUuidRequest builder in a Kotlin DSL scope. No fields are exposed, so the
 * scope only carries a builder from _create to _build.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

object GetNessusAgentUuidRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Finishes the message by calling build() on the wrapped builder, after the caller's block.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest = _builder.build()
  }
}
