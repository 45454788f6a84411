/*
 * Creates GetNessusAgentUuidRequest messages through the Dsl, either new or as a copy of an
 * existing one.
 */
@file:JvmName("GetNessusAgentUuidRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * With nothing to set, getNessusAgentUuidRequest {} gives the same content as
 * newBuilder().build(), but the block argument is still required.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentUuidRequest")
inline fun getNessusAgentUuidRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidRequestKt.Dsl.() -> kotlin.Unit): Linux.GetNessusAgentUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidRequestKt.Dsl._create(Linux.GetNessusAgentUuidRequest.newBuilder()).apply { block() }._build()

/**
 * Returns a copy of this message with the changes made in [block] applied.
 */
@kotlin.jvm.JvmSynthetic
inline fun Linux.GetNessusAgentUuidRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidRequestKt.Dsl.() -> kotlin.Unit): Linux.GetNessusAgentUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
