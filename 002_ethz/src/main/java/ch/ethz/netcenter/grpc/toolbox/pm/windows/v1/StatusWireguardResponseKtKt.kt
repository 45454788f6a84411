/*
 * Top-level factory and copy for Windows.StatusWireguardResponse that run a block on a Dsl over a
 * new or copied builder, plus null-returning views of status and wireguard for messages or
 * builders.
 */
@file:JvmName("StatusWireguardResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

/**
 * Construction DSL for building [Windows.StatusWireguardResponse] instances.
 * ```
 *
 * Response with common Status and optional Wireguard status
 * ```
 */
@JvmName("-initializestatusWireguardResponse")
inline fun statusWireguardResponse(block: (StatusWireguardResponseKt.Dsl.() -> Unit)): Windows.StatusWireguardResponse {
  // Fields the block never sets stay unset, so statusOrNull and wireguardOrNull return null for
  // them.
  return StatusWireguardResponseKt.Dsl._create(Windows.StatusWireguardResponse.newBuilder()).apply { block() }._build()
}
@JvmSynthetic
inline fun Windows.StatusWireguardResponse.copy(block: StatusWireguardResponseKt.Dsl.() -> Unit): Windows.StatusWireguardResponse =
  StatusWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()


val Windows.StatusWireguardResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() {
    return if (hasStatus()) getStatus() else null
  }

val Windows.StatusWireguardResponseOrBuilder.wireguardOrNull: Common.WireguardStatus?
  get() {
    // Returns null when unset instead of a default WireguardStatus.
    return if (hasWireguard()) getWireguard() else null
  }
