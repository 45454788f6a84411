/*
 * Builds new InstallNessusAgentResponse messages, or modified copies of existing ones, by running
 * a DSL block on a builder, and reads the status as a nullable value.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

@JvmName("-initializeinstallNessusAgentResponse")
public inline fun installNessusAgentResponse(block: InstallNessusAgentResponseKt.Dsl.() -> Unit): Windows.InstallNessusAgentResponse =
  InstallNessusAgentResponseKt.Dsl._create(Windows.InstallNessusAgentResponse.newBuilder()).apply { block() }._build()
public inline fun Windows.InstallNessusAgentResponse.copy(block: InstallNessusAgentResponseKt.Dsl.() -> Unit): Windows.InstallNessusAgentResponse =
  InstallNessusAgentResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null when status was never set, instead of the default instance that getStatus gives, so
 * callers can tell an absent status from an empty one.
 */
public val Windows.InstallNessusAgentResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
