/*
 * Kotlin DSL helpers for the StopWireguardResponse protobuf message: build one from a fresh
 * builder, copy an existing one with changes, or read its status as nullable.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

/**
 * Builds a new StopWireguardResponse by running [block] on a fresh DSL.
 */
@kotlin.jvm.JvmName("-initializestopWireguardResponse")
inline fun stopWireguardResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StopWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StopWireguardResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.newBuilder()).apply { block() }._build()

/**
 * Starts from the receiver's toBuilder(), so fields the block leaves alone keep their values, and
 * returns a new message.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.copy(block: `ch.ethz.netcenter.grpc.toolbox.pm.windows.v1`.StopWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse =
  `ch.ethz.netcenter.grpc.toolbox.pm.windows.v1`.StopWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Checks hasStatus() first because protobuf getters return a default instance for an unset message
 * field, not null.
 */
val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
