/*
 * Offers getSystemUuidResponse for new responses and copy for changed ones. Both run the block on
 * a Dsl over a builder and then build it. copy starts from toBuilder(), so the original message is
 * left as it was.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

@JvmName("-initializegetSystemUuidResponse")
public inline fun getSystemUuidResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidResponseKt.Dsl.() -> kotlin.Unit): Linux.GetSystemUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidResponseKt.Dsl._create(Linux.GetSystemUuidResponse.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Linux.GetSystemUuidResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidResponseKt.Dsl.() -> kotlin.Unit): Linux.GetSystemUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSystemUuidResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Yields null when status is unset. For example, a response built with only uuid set gives null
 * here.
 */
val Linux.GetSystemUuidResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
