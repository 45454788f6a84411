@file:JvmName("InstallVpnProfileResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.jvm.JvmName

/**
 * Builds a new message configured by the given [block].
 */
@JvmName("-initializeinstallVpnProfileResponse")
inline fun installVpnProfileResponse(block: InstallVpnProfileResponseKt.Dsl.() -> kotlin.Unit): Windows.InstallVpnProfileResponse =
  InstallVpnProfileResponseKt.Dsl._create(Windows.InstallVpnProfileResponse.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified by the given [block].
 */
inline fun Windows.InstallVpnProfileResponse.copy(block: InstallVpnProfileResponseKt.Dsl.() -> kotlin.Unit): Windows.InstallVpnProfileResponse =
  InstallVpnProfileResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Null when status was never set; getStatus() alone would return a default Status, so hasStatus()
 * decides.
 */
val Windows.InstallVpnProfileResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
