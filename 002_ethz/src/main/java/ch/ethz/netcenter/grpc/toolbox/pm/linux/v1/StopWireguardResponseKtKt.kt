// Facade class name for the top-level DSL helpers of StopWireguardResponse
@file:JvmName("StopWireguardResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

/**
 * The hyphenated JVM name hides this from Java; the block runs on a new empty builder, so a status
 * that is never assigned stays unset.
 */
@JvmName("-initializestopWireguardResponse")
public inline fun stopWireguardResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardResponseKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse {
  val dsl =
    ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse.newBuilder())
  block(dsl)
  return dsl._build()
}
/**
 * Starts from the receiver's toBuilder() and leaves the receiver as it was; a block that calls
 * clearStatus() yields a copy whose statusOrNull is null.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardResponseKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StopWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null instead of the default Status instance when the field is absent.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
