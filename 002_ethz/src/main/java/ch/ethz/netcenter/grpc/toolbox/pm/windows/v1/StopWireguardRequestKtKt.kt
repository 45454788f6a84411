/*
 * Builds a Windows.StopWireguardRequest from a Dsl block, or copies one through toBuilder(), so
 * the receiver stays unchanged and only the fields the block touches differ.
 */
@file:JvmName("StopWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * Construction DSL for building [Windows.StopWireguardRequest] instances.
 */
@JvmName("-initializestopWireguardRequest")
inline fun stopWireguardRequest(block: (StopWireguardRequestKt.Dsl.() -> Unit)): Windows.StopWireguardRequest {
  return StopWireguardRequestKt.Dsl._create(Windows.StopWireguardRequest.newBuilder()).apply { block() }._build()
}
@JvmSynthetic
inline fun Windows.StopWireguardRequest.copy(block: StopWireguardRequestKt.Dsl.() -> Unit): Windows.StopWireguardRequest =
  StopWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
