package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Construct a [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse]
 * using a DSL.  For example,
 * ```
 *   val getNessusAgentVersionResponse = getNessusAgentVersionResponse {
 *     status = ...
 *     version = ...
 *   }
 * ```
 *
 * @param block A lambda expression that operates on an instance of
 * [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionResponseKt.Dsl].
 * This DSL type exposes standard property accessors and function for interacting
 * with the underlying protocol buffer.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentVersionResponse")
public inline fun getNessusAgentVersionResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse.newBuilder()).apply { block() }._build()
