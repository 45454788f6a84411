/*
 * Kotlin builder helpers for ListWireguardTunnelsRequest: one builds a new message from an empty
 * builder, the other edits a copy of an existing one.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

import kotlin.jvm.JvmName

@JvmName("-initializelistWireguardTunnelsRequest")
public inline fun listWireguardTunnelsRequest(block: ListWireguardTunnelsRequestKt.Dsl.() -> Unit): Macos.ListWireguardTunnelsRequest =
  ListWireguardTunnelsRequestKt.Dsl._create(Macos.ListWireguardTunnelsRequest.newBuilder()).apply { block() }._build()

/**
 * Starts from toBuilder(), so every field of the receiver is kept unless the block changes it, and
 * the receiver itself stays unchanged.
 */
public inline fun Macos.ListWireguardTunnelsRequest.copy(block: ListWireguardTunnelsRequestKt.Dsl.() -> Unit): Macos.ListWireguardTunnelsRequest =
  ListWireguardTunnelsRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
