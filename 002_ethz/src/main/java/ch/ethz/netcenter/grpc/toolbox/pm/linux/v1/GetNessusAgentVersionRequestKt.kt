/*
 * Provides the Kotlin DSL entry points for GetNessusAgentVersionRequest, whose Dsl exposes no
 * fields. The block passed to copy can therefore change nothing, so copy returns a message equal
 * to its receiver.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object GetNessusAgentVersionRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the wrapped builder; both shown callers of _create pass a fresh builder, so no
     * state is shared between builds.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest = _builder.build()
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
