/*
 * Entry points for the agent install request. One fills a fresh builder through the caller's
 * block, and the other first copies an existing message's values, then returns a new message.
 */
@file:JvmName("InstallNessusAgentRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.jvm.JvmName

@kotlin.jvm.JvmName("-initializeinstallNessusAgentRequest")
inline fun installNessusAgentRequest(block: InstallNessusAgentRequestKt.Dsl.() -> kotlin.Unit): Windows.InstallNessusAgentRequest =
  InstallNessusAgentRequestKt.Dsl._create(Windows.InstallNessusAgentRequest.newBuilder()).apply { block() }._build()

inline fun Windows.InstallNessusAgentRequest.copy(block: InstallNessusAgentRequestKt.Dsl.() -> kotlin.Unit): Windows.InstallNessusAgentRequest =
  InstallNessusAgentRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
