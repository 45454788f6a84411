package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Construct a [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse]
 * using a DSL.  For example,
 * ```
 *   val getNessusAgentUuidResponse = getNessusAgentUuidResponse {
 *     status = ...
 *     uuid = ...
 *   }
 * ```
 *
 * @param block A lambda expression that operates on an instance of
 * [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidResponseKt.Dsl].
 * This DSL type exposes standard property accessors and function for interacting
 * with the underlying protocol buffer.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentUuidResponse")
public inline fun getNessusAgentUuidResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse.newBuilder()).apply { block() }._build()
