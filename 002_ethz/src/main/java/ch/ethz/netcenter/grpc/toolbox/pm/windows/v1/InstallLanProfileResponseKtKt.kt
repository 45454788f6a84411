/*
 * Entry points for building or copying the LAN-profile install response with a block, plus a
 * nullable view of its status.
 */
@file:JvmName("InstallLanProfileResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.jvm.JvmName

@kotlin.jvm.JvmName("-initializeinstallLanProfileResponse")
inline fun installLanProfileResponse(block: InstallLanProfileResponseKt.Dsl.() -> kotlin.Unit): Windows.InstallLanProfileResponse =
  InstallLanProfileResponseKt.Dsl._create(Windows.InstallLanProfileResponse.newBuilder()).apply { block() }._build()

inline fun Windows.InstallLanProfileResponse.copy(block: InstallLanProfileResponseKt.Dsl.() -> kotlin.Unit): Windows.InstallLanProfileResponse =
  InstallLanProfileResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null when status is unset, rather than the default instance the plain getter yields, and
 * works on both messages and builders.
 */
val Windows.InstallLanProfileResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
