/*
 * Top-level Kotlin helpers for Windows.StartWireguardResponse: the factory and copy run a caller
 * block on a Dsl around a fresh or copied builder, then build it. The two properties map unset
 * message fields to null.
 */
@file:JvmName("StartWireguardResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

/**
 * Construction DSL for building [Windows.StartWireguardResponse] instances.
 */
@JvmName("-initializestartWireguardResponse")
inline fun startWireguardResponse(block: (StartWireguardResponseKt.Dsl.() -> Unit)): Windows.StartWireguardResponse {
  return StartWireguardResponseKt.Dsl._create(Windows.StartWireguardResponse.newBuilder()).apply { block() }._build()
}
@JvmSynthetic
inline fun Windows.StartWireguardResponse.copy(block: StartWireguardResponseKt.Dsl.() -> Unit): Windows.StartWireguardResponse =
  StartWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()


val Windows.StartWireguardResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() {
    // hasStatus is checked first because the protobuf getter returns a default instance, not null,
    // when the field is unset.
    return if (hasStatus()) getStatus() else null
  }

val Windows.StartWireguardResponseOrBuilder.wireguardOrNull: Common.WireguardStatus?
  get() {
    return if (hasWireguard()) getWireguard() else null
  }
