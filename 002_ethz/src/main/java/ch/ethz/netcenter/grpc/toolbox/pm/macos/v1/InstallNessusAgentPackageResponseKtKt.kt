/*
 * Provides the constructor-style function, the copy extension and the statusOrNull property for
 * InstallNessusAgentPackageResponse, each built on the response Dsl or on the message's own
 * accessors.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * New messages start empty, so status stays unset unless the block assigns it.
 */
@kotlin.jvm.JvmName("-initializeinstallNessusAgentPackageResponse")
public inline fun installNessusAgentPackageResponse(block: InstallNessusAgentPackageResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse =
  InstallNessusAgentPackageResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse.newBuilder()).apply { block() }._build()
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse.copy(block: InstallNessusAgentPackageResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse =
  InstallNessusAgentPackageResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null rather than a default Status when hasStatus is false.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
