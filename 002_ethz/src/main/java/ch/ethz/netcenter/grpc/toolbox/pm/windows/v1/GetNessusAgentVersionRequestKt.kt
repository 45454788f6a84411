/*
 * Declares the builder function for GetNessusAgentVersionRequest next to its Dsl wrapper. The
 * function wraps a fresh builder via _create, runs the caller's block, then calls _build. The
 * wrapper exposes no fields.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Names GetNessusAgentVersionRequestKt by its short form, which resolves because the object sits
 * in this same package.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentVersionRequest")
inline fun getNessusAgentVersionRequest(block: GetNessusAgentVersionRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest =
  GetNessusAgentVersionRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.newBuilder()).apply { block() }._build()
object GetNessusAgentVersionRequestKt {
  // The private constructor limits creation to _create. @PublishedApi lets the public inline
  // builder function above reach the internal members.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Calls build() on the wrapped builder to produce the finished request.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest = _builder.build()
  }
}
