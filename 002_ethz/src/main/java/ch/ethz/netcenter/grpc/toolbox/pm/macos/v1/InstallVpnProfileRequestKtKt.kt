/*
 * Builds and edits InstallVpnProfileRequest messages through a Kotlin receiver block.
 * installVpnProfileRequest starts from an empty builder, and copy starts from this message's
 * toBuilder(). Both pass the builder to InstallVpnProfileRequestKt.Dsl, run the block on it, then
 * call _build. profileOrNull reads the profile field without falling back to a default.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val request = installVpnProfileRequest {
 * }
 * ```
 */
@kotlin.jvm.JvmName("-initializeinstallVpnProfileRequest")
public inline fun installVpnProfileRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest.newBuilder()).apply { block() }._build()
/**
 * The receiver is not changed; fields the block leaves alone keep their current values in the new
 * message.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.InstallVpnProfileRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null when hasProfile() is false, so an absent profile can be told apart from the default
 * instance that getProfile() returns.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequestOrBuilder.profileOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile?
  get() = if (hasProfile()) getProfile() else null
