/*
 * Top-level helpers for the start response: build one from scratch, derive an edited copy, or read
 * either message field as null when it is unset.
 */
@file:JvmName("StartWireguardResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

import kotlin.jvm.JvmName

@kotlin.jvm.JvmName("-initializestartWireguardResponse")
public inline fun startWireguardResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse.newBuilder()).apply { block() }._build()
/**
 * toBuilder starts from every field of the receiver, so resp.copy { clearWireguard() } returns a
 * message with the same status and no wireguard, while resp itself stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null

/**
 * Checks presence first, so callers can tell an unset field from one holding a default instance.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponseOrBuilder.wireguardOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStatus?
  get() = if (hasWireguard()) getWireguard() else null
