// Facade class name for the top-level DSL helpers of UninstallNessusAgentRequest
@file:JvmName("UninstallNessusAgentRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

/**
 * The hyphenated JVM name keeps this out of reach of Java callers; with no DSL properties the
 * block can only run side effects, and the result is built from an empty builder.
 */
@JvmName("-initializeuninstallNessusAgentRequest")
public inline fun uninstallNessusAgentRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentRequestKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest {
  val dsl =
    ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest.newBuilder())
  block(dsl)
  return dsl._build()
}
/**
 * copy passes the receiver's toBuilder() into the DSL, so the result mirrors the receiver, which
 * stays unchanged.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentRequestKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
