/*
 * Entry points into the response DSL: one starts from an empty builder, one starts from a copy of
 * an existing message, and a read-only property exposes status as nullable.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * toBuilder copies the receiver's fields, so the block changes only the returned message and
 * leaves the original as it was.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallNessusAgentPackageResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallNessusAgentPackageResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

@kotlin.jvm.JvmSynthetic
@kotlin.jvm.JvmName("-initializeinstallNessusAgentPackageResponse")
public inline fun installNessusAgentPackageResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallNessusAgentPackageResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallNessusAgentPackageResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse.newBuilder()).apply { block() }._build()
/**
 * Returns null when status was never set, instead of the default instance that getStatus would
 * give.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
