/*
 * statusWireguardRequest applies block to a new builder, and copy applies it to a builder seeded
 * from this message, so any field the block does not touch stays as it was.
 */
@file:JvmName("StatusWireguardRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.jvm.JvmName("-initializestatusWireguardRequest")
public inline fun statusWireguardRequest(block: StatusWireguardRequestKt.Dsl.() -> Unit):
    Linux.StatusWireguardRequest =
  StatusWireguardRequestKt.Dsl._create(Linux.StatusWireguardRequest.newBuilder()).apply { block()
      }._build()

public inline fun Linux.StatusWireguardRequest.copy(block: StatusWireguardRequestKt.Dsl.() -> Unit):
    Linux.StatusWireguardRequest =
  StatusWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
