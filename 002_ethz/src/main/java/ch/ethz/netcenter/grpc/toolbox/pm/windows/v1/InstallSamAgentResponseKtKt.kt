/*
 * Builds new or modified InstallSamAgentResponse messages by running a DSL block on a builder, and
 * exposes status as a nullable value.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

@JvmName("-initializeinstallSamAgentResponse")
public inline fun installSamAgentResponse(block: InstallSamAgentResponseKt.Dsl.() -> Unit): Windows.InstallSamAgentResponse =
  InstallSamAgentResponseKt.Dsl._create(Windows.InstallSamAgentResponse.newBuilder()).apply { block() }._build()
/**
 * Copy starts from toBuilder(), so fields left untouched in the block keep the original's values
 * and the original message stays unchanged.
 */
public inline fun Windows.InstallSamAgentResponse.copy(block: InstallSamAgentResponseKt.Dsl.() -> Unit): Windows.InstallSamAgentResponse =
  InstallSamAgentResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public val Windows.InstallSamAgentResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
