/*
 * Top-level Kotlin entry points for the status response: build one from an empty builder, derive a
 * modified copy of an existing message, or read status and wireguard as nullable values.
 */
@file:JvmName("StatusWireguardResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

import kotlin.jvm.JvmName

/**
 * Not callable from Java, since its JVM name starts with a hyphen; Java code can use newBuilder
 * instead.
 */
@kotlin.jvm.JvmName("-initializestatusWireguardResponse")
public inline fun statusWireguardResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null

/**
 * Returns null when wireguard is unset, for example in a response built with only status set,
 * instead of the default instance getWireguard would give.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponseOrBuilder.wireguardOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStatus?
  get() = if (hasWireguard()) getWireguard() else null
