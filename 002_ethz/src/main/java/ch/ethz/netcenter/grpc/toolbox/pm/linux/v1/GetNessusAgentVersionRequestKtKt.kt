package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Construct a [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest]
 * using a DSL.  For example,
 * ```
 *   val getNessusAgentVersionRequest = getNessusAgentVersionRequest {
 *   }
 * ```
 *
 * @param block A lambda expression that operates on an instance of
 * [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionRequestKt.Dsl].
 * This DSL type exposes standard property accessors and function for interacting
 * with the underlying protocol buffer.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentVersionRequest")
public inline fun getNessusAgentVersionRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest.newBuilder()).apply { block() }._build()
