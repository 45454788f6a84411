/*
 * Top-level entry points for InstallSamAgentRequest: one runs a DSL block on a new builder, and
 * the other runs it on toBuilder() of an existing message, so the receiver itself is left
 * unchanged.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@JvmName("-initializeinstallSamAgentRequest")
public inline fun installSamAgentRequest(block: InstallSamAgentRequestKt.Dsl.() -> Unit): Windows.InstallSamAgentRequest =
  InstallSamAgentRequestKt.Dsl._create(Windows.InstallSamAgentRequest.newBuilder()).apply { block() }._build()
public inline fun Windows.InstallSamAgentRequest.copy(block: InstallSamAgentRequestKt.Dsl.() -> Unit): Windows.InstallSamAgentRequest =
  InstallSamAgentRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
