/*
 * Entry points for the StartWireguardRequest DSL: startWireguardRequest runs block on a new
 * builder, while copy runs it on this.toBuilder(), so fields the block leaves alone keep their
 * values. paramsOrNull turns an unset params field into null.
 */
@file:JvmName("StartWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

@kotlin.jvm.JvmName("-initializestartWireguardRequest")
public inline fun startWireguardRequest(block: StartWireguardRequestKt.Dsl.() -> Unit):
    Linux.StartWireguardRequest =
  StartWireguardRequestKt.Dsl._create(Linux.StartWireguardRequest.newBuilder()).apply { block()
      }._build()

public inline fun Linux.StartWireguardRequest.copy(block: StartWireguardRequestKt.Dsl.() -> Unit):
    Linux.StartWireguardRequest =
  StartWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public val Linux.StartWireguardRequestOrBuilder.paramsOrNull: Common.WireguardStartParams?
  get() = if (hasParams()) getParams() else null
