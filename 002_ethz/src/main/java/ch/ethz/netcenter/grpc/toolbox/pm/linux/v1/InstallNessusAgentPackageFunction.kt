/*
 * Turns one service method into a suspend function value: invoke passes each install request
 * straight to receiver.installNessusAgentPackage and returns its response unchanged.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase

internal class InstallNessusAgentPackageFunction(
  private val receiver: LinuxPrivilegedHelperServiceCoroutineImplBase
) : suspend (Linux.InstallNessusAgentPackageRequest) -> Linux.InstallNessusAgentPackageResponse {
  /**
   * Holds no state of its own beyond receiver.
   */
  override suspend fun invoke(p1: Linux.InstallNessusAgentPackageRequest):
      Linux.InstallNessusAgentPackageResponse = receiver.installNessusAgentPackage(p1)
}
