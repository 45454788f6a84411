/*
 * Supplies linkNessusAgentRequest, which runs a Dsl block on a fresh builder, and copy, which runs
 * it on this message's toBuilder(). Both return the result of _build.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val request = linkNessusAgentRequest {
 * }
 * ```
 */
@kotlin.jvm.JvmName("-initializelinkNessusAgentRequest")
public inline fun linkNessusAgentRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest.newBuilder()).apply { block() }._build()
/**
 * The receiver is not changed; fields the block leaves alone keep their current values.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
