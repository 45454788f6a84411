/*
 * Wraps receiver.linkNessusAgent as a suspend (request) -> response value, so the link call can be
 * handed wherever such a function type is expected; invoke only forwards.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase

internal class LinkNessusAgentFunction(
  private val receiver: LinuxPrivilegedHelperServiceCoroutineImplBase
) : suspend (Linux.LinkNessusAgentRequest) -> Linux.LinkNessusAgentResponse {
  override suspend fun invoke(p1: Linux.LinkNessusAgentRequest): Linux.LinkNessusAgentResponse =
      receiver.linkNessusAgent(p1)
}
