/*
 * Builds GetNessusAgentUuidRequest messages through a Kotlin DSL that exposes no fields. A block
 * passed to the factory or to copy therefore has nothing to set, and the result holds whatever its
 * starting builder held. The factory starts from newBuilder() and copy from the receiver's
 * toBuilder(), and both go through Dsl._create, apply the block, then call _build().
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializegetNessusAgentUuidRequest")
public inline fun getNessusAgentUuidRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest.newBuilder()).apply { block() }._build()
public object GetNessusAgentUuidRequestKt {
  // The private constructor means instances come only from _create, which ties each Dsl to exactly
  // one builder.
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest = _builder.build()
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
