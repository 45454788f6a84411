/*
 * Builder and copy helpers for the status request; unlike the response helpers, there is no OrNull
 * getter, since neither field has presence.
 */
@file:JvmName("StatusWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

import kotlin.jvm.JvmName

@kotlin.jvm.JvmName("-initializestatusWireguardRequest")
public inline fun statusWireguardRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest.newBuilder()).apply { block() }._build()
/**
 * Copies both fields from the receiver first, so a block that only sets includeIfconfig keeps the
 * existing iface.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StatusWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
