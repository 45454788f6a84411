/*
 * Top-level helpers that build a new InstallVpnProfileRequest or a changed copy from a Dsl block,
 * plus profileOrNull for a nullable view of the profile.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallVpnProfileRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallVpnProfileRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * newBuilder gives an empty request, so if the block never sets profile, hasProfile is false on
 * the result and profileOrNull returns null.
 */
@kotlin.jvm.JvmSynthetic
@kotlin.jvm.JvmName("-initializeinstallVpnProfileRequest")
public inline fun installVpnProfileRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallVpnProfileRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallVpnProfileRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest.newBuilder()).apply { block() }._build()
/**
 * Works on both messages and builders, since it extends the OrBuilder interface.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequestOrBuilder.profileOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile?
  get() = if (hasProfile()) getProfile() else null
