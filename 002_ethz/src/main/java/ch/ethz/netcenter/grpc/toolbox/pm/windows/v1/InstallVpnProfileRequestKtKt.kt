/*
 * Top-level builders for InstallVpnProfileRequest: one starts from an empty builder, and the other
 * starts from toBuilder() of an existing request so that unchanged fields carry over.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

@JvmName("-initializeinstallVpnProfileRequest")
public inline fun installVpnProfileRequest(block: InstallVpnProfileRequestKt.Dsl.() -> Unit): Windows.InstallVpnProfileRequest =
  InstallVpnProfileRequestKt.Dsl._create(Windows.InstallVpnProfileRequest.newBuilder()).apply { block() }._build()
public inline fun Windows.InstallVpnProfileRequest.copy(block: InstallVpnProfileRequestKt.Dsl.() -> Unit): Windows.InstallVpnProfileRequest =
  InstallVpnProfileRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Yields null for an unset profile by checking hasProfile, so the default instance is not mistaken
 * for a real profile.
 */
public val Windows.InstallVpnProfileRequestOrBuilder.profileOrNull: Common.VpnProfile?
  get() = if (hasProfile()) getProfile() else null
