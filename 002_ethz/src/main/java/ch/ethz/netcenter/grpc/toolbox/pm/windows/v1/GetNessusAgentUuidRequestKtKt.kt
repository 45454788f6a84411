/*
 * Top-level helpers for GetNessusAgentUuidRequest. One builds a new message and the other copies
 * an existing one. Each hands a builder to Dsl._create, applies the caller's block, then calls
 * _build.
 */
@file:kotlin.jvm.JvmName("GetNessusAgentUuidRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * Begins from an empty builder, so an empty block yields the default request.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentUuidRequest")
public inline fun getNessusAgentUuidRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest.newBuilder()).apply { block() }._build()
/**
 * Begins from the receiver's toBuilder(), leaving the receiver unchanged while the copy is edited.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
