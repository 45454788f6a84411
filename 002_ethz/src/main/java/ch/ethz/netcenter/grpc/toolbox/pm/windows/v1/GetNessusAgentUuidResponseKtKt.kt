/*
 * Top-level helpers for GetNessusAgentUuidResponse: build from scratch, copy with changes, and
 * read status as nullable. Building and copying both run _create, then the block, then _build.
 */
@file:kotlin.jvm.JvmName("GetNessusAgentUuidResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

/**
 * Uses newBuilder(), so status stays absent and uuid keeps its default unless the block sets them.
 */
@kotlin.jvm.JvmName("-initializegetNessusAgentUuidResponse")
public inline fun getNessusAgentUuidResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse.newBuilder()).apply { block() }._build()
/**
 * Uses toBuilder(), so status and uuid carry over from the receiver unless the block changes them.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentUuidResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when status is absent instead of the default instance. As an OrBuilder extension,
 * it applies to both messages and builders.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
