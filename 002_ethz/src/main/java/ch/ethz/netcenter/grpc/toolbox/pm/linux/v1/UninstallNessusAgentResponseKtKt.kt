// Facade class name for the top-level DSL helpers of UninstallNessusAgentResponse
@file:JvmName("UninstallNessusAgentResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

/**
 * Java cannot call this by its hyphenated JVM name; Kotlin callers start from an empty builder, so
 * the response has no status unless the block assigns one.
 */
@JvmName("-initializeuninstallNessusAgentResponse")
public inline fun uninstallNessusAgentResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentResponseKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse {
  val dsl =
    ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse.newBuilder())
  block(dsl)
  return dsl._build()
}
/**
 * Edits a builder obtained from toBuilder(), so the receiver keeps its status while the returned
 * copy carries the block's changes.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentResponseKt.Dsl.() -> kotlin.Unit):
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.UninstallNessusAgentResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Yields null when status is unset, which spares callers a hasStatus() check before getStatus().
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
