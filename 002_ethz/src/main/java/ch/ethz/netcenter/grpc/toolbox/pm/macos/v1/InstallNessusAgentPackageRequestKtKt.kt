/*
 * Creates InstallNessusAgentPackageRequest messages from a builder block, either fresh or as an
 * edited copy; both paths go through the request Dsl's _create and _build.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Fields not assigned in the block keep their defaults.
 */
@kotlin.jvm.JvmName("-initializeinstallNessusAgentPackageRequest")
public inline fun installNessusAgentPackageRequest(block: InstallNessusAgentPackageRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest =
  InstallNessusAgentPackageRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest.newBuilder()).apply { block() }._build()
/**
 * Copies via toBuilder(), which leaves the receiver intact.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest.copy(block: InstallNessusAgentPackageRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest =
  InstallNessusAgentPackageRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
