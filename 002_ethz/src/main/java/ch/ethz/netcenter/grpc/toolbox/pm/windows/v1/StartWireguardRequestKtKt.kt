/*
 * Builds, copies and null-safely reads Windows.StartWireguardRequest through
 * StartWireguardRequestKt.Dsl. Each builder function wraps a protobuf builder, runs the block,
 * then calls _build.
 */
@file:JvmName("StartWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * A request built without assigning params has hasParams() false, so paramsOrNull on it is null.
 */
@kotlin.jvm.JvmName("-initializestartWireguardRequest")
public inline fun startWireguardRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StartWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StartWireguardRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest.newBuilder()).apply { block() }._build()
/**
 * Keeps the receiver's params unless the block replaces or clears them.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StartWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StartWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Collapses hasParams() and getParams() into one nullable value, letting callers use ?. or ?:
 * instead of checking presence first.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequestOrBuilder.paramsOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardStartParams?
  get() = if (hasParams()) getParams() else null
