/*
 * Entry points for building responses. getSerialNumberResponse starts from an empty builder, and
 * copy starts from toBuilder() of an existing message; both run the block on a Dsl and then build.
 * statusOrNull turns the presence check into a nullable value.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

@JvmName("-initializegetSerialNumberResponse")
public inline fun getSerialNumberResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberResponseKt.Dsl.() -> kotlin.Unit): Linux.GetSerialNumberResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberResponseKt.Dsl._create(Linux.GetSerialNumberResponse.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Linux.GetSerialNumberResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberResponseKt.Dsl.() -> kotlin.Unit): Linux.GetSerialNumberResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
val Linux.GetSerialNumberResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
