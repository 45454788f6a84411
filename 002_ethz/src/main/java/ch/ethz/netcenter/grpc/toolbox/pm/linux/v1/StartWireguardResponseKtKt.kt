/*
 * Entry points for the StartWireguardResponse DSL: startWireguardResponse starts from an empty
 * builder, and copy starts from this message's builder so unchanged fields carry over.
 */
@file:JvmName("StartWireguardResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

@kotlin.jvm.JvmName("-initializestartWireguardResponse")
public inline fun startWireguardResponse(block: StartWireguardResponseKt.Dsl.() -> Unit):
    Linux.StartWireguardResponse =
  StartWireguardResponseKt.Dsl._create(Linux.StartWireguardResponse.newBuilder()).apply { block()
      }._build()

public inline fun Linux.StartWireguardResponse.copy(block: StartWireguardResponseKt.Dsl.() -> Unit):
    Linux.StartWireguardResponse =
  StartWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Presence is checked before reading because the plain getter returns a default instance for an
 * unset field; null here therefore means the field is absent.
 */
public val Linux.StartWireguardResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null

/**
 * Follows the same rule as statusOrNull, for the wireguard field.
 */
public val Linux.StartWireguardResponseOrBuilder.wireguardOrNull: Common.WireguardStatus?
  get() = if (hasWireguard()) getWireguard() else null
