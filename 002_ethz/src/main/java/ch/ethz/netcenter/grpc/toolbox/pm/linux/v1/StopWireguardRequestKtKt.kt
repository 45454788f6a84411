// Facade class name for the top-level DSL helpers of StopWireguardRequest
@file:JvmName("StopWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

/**
 * The hyphenated JVM name hides this from Java callers; Kotlin callers get a fresh builder, run
 * the block on it, then build.
 */
@JvmName("-initializestopWireguardRequest")
public inline fun stopWireguardRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardRequestKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest {
  val dsl =
    ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest.newBuilder())
  block(dsl)
  return dsl._build()
}
/**
 * Starts from the receiver's toBuilder(), so the original request is unchanged and only the fields
 * the block sets differ; for example, copy { iface = "wg1" } keeps removeDefaultRoutes.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardRequestKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
