/*
 * Builds InstallVpnProfileResponse messages from a Dsl receiver block. installVpnProfileResponse
 * starts empty, and copy starts from this message's toBuilder(). Both end with _build.
 * statusOrNull exposes the optional status field as a nullable value.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val response = installVpnProfileResponse {
 * }
 * ```
 */
@kotlin.jvm.JvmName("-initializeinstallVpnProfileResponse")
public inline fun installVpnProfileResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse.newBuilder()).apply { block() }._build()
/**
 * The original message stays as it is; the block edits a builder seeded with its fields.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null when hasStatus() is false, not the default Status that getStatus() would return.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
