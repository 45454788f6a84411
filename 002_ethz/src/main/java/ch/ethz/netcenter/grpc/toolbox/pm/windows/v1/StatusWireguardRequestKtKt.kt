/*
 * Builds or copies a Windows.StatusWireguardRequest by running a caller block on a Dsl; copy
 * starts from toBuilder(), so the original message is not modified and untouched fields keep its
 * values.
 */
@file:JvmName("StatusWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * Construction DSL for building [Windows.StatusWireguardRequest] instances.
 */
@JvmName("-initializestatusWireguardRequest")
inline fun statusWireguardRequest(block: (StatusWireguardRequestKt.Dsl.() -> Unit)): Windows.StatusWireguardRequest {
  return StatusWireguardRequestKt.Dsl._create(Windows.StatusWireguardRequest.newBuilder()).apply { block() }._build()
}
@JvmSynthetic
inline fun Windows.StatusWireguardRequest.copy(block: StatusWireguardRequestKt.Dsl.() -> Unit): Windows.StatusWireguardRequest =
  StatusWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
