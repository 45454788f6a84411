/*
 * Offers the inline entry points for the agent package request. One fills a new builder from the
 * block. The other applies the block to a builder copied from an existing request, leaving that
 * request unchanged.
 */
@file:JvmName("InstallNessusAgentPackageRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

// Builds a new message by applying the DSL block to a fresh builder.
@JvmName("-initializeinstallNessusAgentPackageRequest")
inline fun installNessusAgentPackageRequest(block: InstallNessusAgentPackageRequestKt.Dsl.() -> Unit): Linux.InstallNessusAgentPackageRequest =
  InstallNessusAgentPackageRequestKt.Dsl._create(Linux.InstallNessusAgentPackageRequest.newBuilder()).apply { block() }._build()
public inline fun Linux.InstallNessusAgentPackageRequest.copy(block: InstallNessusAgentPackageRequestKt.Dsl.() -> Unit): Linux.InstallNessusAgentPackageRequest =
  InstallNessusAgentPackageRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
