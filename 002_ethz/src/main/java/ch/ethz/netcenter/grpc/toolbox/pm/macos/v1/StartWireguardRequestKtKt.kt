/*
 * Entry points for start requests: build one from an empty builder, derive an edited copy of an
 * existing one, or read params as null when unset.
 */
@file:JvmName("StartWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

import kotlin.jvm.JvmName

/**
 * A JVM name starting with a hyphen is not a valid Java identifier, so only Kotlin can call this;
 * being inline, the block is inlined at the call site.
 */
@kotlin.jvm.JvmName("-initializestartWireguardRequest")
public inline fun startWireguardRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StartWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Declared on the OrBuilder interface, so it works on both messages and builders.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequestOrBuilder.paramsOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStartParams?
  get() = if (hasParams()) getParams() else null
