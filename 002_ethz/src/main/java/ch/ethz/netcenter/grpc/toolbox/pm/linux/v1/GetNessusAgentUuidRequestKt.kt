/*
 * Wraps a GetNessusAgentUuidRequest builder in a Dsl that has no field accessors, so a block
 * passed to it can set nothing. _create and _build only carry the builder in and the finished
 * request out.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class) @androidx.compose.runtime.internal.StabilityInferred(parameters = 1)
public object GetNessusAgentUuidRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker @androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
  public class Dsl private constructor(
    private val _builder: Linux.GetNessusAgentUuidRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.GetNessusAgentUuidRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Called once for each Dsl, after the caller's block has run.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.GetNessusAgentUuidRequest = _builder.build()
  }
}
