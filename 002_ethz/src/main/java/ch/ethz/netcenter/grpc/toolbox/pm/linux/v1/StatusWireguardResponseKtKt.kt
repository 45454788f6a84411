// Facade class name for the top-level DSL helpers of StatusWireguardResponse
@file:JvmName("StatusWireguardResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

/**
 * The hyphenated JVM name is not a legal Java identifier, so Java callers cannot reach this
 * builder function by name, while Kotlin callers use statusWireguardResponse.
 */
@JvmName("-initializestatusWireguardResponse")
public inline fun statusWireguardResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StatusWireguardResponseKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse {
  val dsl =
    ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StatusWireguardResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse.newBuilder())
  block(dsl)
  return dsl._build()
}
/**
 * Unlike the builder function, copy starts from the receiver's toBuilder(), so the receiver is
 * untouched and every field the block leaves alone carries over.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StatusWireguardResponseKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.StatusWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * The presence check turns an unset status into null instead of the default instance that
 * getStatus() would return.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null

/**
 * Maps the wireguard field from presence to null in the same way.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponseOrBuilder.wireguardOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStatus?
  get() = if (hasWireguard()) getWireguard() else null
