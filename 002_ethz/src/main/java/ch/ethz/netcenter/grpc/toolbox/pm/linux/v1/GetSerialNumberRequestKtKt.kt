package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Construct a [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest]
 * using a DSL.  For example,
 * ```
 *   val getSerialNumberRequest = getSerialNumberRequest {
 *   }
 * ```
 *
 * @param block A lambda expression that operates on an instance of
 * [ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberRequestKt.Dsl].
 * This DSL type exposes standard property accessors and function for interacting
 * with the underlying protocol buffer.
 */
@kotlin.jvm.JvmName("-initializegetSerialNumberRequest")
public inline fun getSerialNumberRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest.newBuilder()).apply { block() }._build()
