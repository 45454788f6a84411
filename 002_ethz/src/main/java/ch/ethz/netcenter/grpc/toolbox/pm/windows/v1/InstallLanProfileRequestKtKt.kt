/*
 * Entry points that run a caller's block against a Dsl. installLanProfileRequest starts from an
 * empty builder, while copy starts from an existing message's values and leaves that message
 * unchanged.
 */
@file:JvmName("InstallLanProfileRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.jvm.JvmName

@kotlin.jvm.JvmName("-initializeinstallLanProfileRequest")
inline fun installLanProfileRequest(block: InstallLanProfileRequestKt.Dsl.() -> kotlin.Unit): Windows.InstallLanProfileRequest =
  InstallLanProfileRequestKt.Dsl._create(Windows.InstallLanProfileRequest.newBuilder()).apply { block() }._build()

inline fun Windows.InstallLanProfileRequest.copy(block: InstallLanProfileRequestKt.Dsl.() -> kotlin.Unit): Windows.InstallLanProfileRequest =
  InstallLanProfileRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
