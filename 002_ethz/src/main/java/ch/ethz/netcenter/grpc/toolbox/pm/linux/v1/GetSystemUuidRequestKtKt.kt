/*
 * Builds GetSystemUuidRequest values. getSystemUuidRequest wraps a fresh builder, and copy wraps
 * toBuilder() of an existing request; each applies the block before _build. The Dsl has no
 * accessors, so both return a message equal to the one they started from.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

@JvmName("-initializegetSystemUuidRequest")
public inline fun getSystemUuidRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidRequestKt.Dsl.() -> kotlin.Unit): Linux.GetSystemUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidRequestKt.Dsl._create(Linux.GetSystemUuidRequest.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Linux.GetSystemUuidRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidRequestKt.Dsl.() -> kotlin.Unit): Linux.GetSystemUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
