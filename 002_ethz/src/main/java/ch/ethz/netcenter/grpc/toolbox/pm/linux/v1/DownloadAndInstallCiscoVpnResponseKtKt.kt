/*
 * Builds and copies DownloadAndInstallCiscoVpnResponse messages through the Dsl, and adds a
 * nullable view of the status field.
 */
@file:JvmName("DownloadAndInstallCiscoVpnResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.jvm.JvmName("-initializedownloadAndInstallCiscoVpnResponse")
inline fun downloadAndInstallCiscoVpnResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnResponseKt.Dsl.() -> kotlin.Unit): Linux.DownloadAndInstallCiscoVpnResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnResponseKt.Dsl._create(Linux.DownloadAndInstallCiscoVpnResponse.newBuilder()).apply { block() }._build()

/**
 * Returns a copy of this message with the changes made in [block] applied.
 */
@kotlin.jvm.JvmSynthetic
inline fun Linux.DownloadAndInstallCiscoVpnResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnResponseKt.Dsl.() -> kotlin.Unit): Linux.DownloadAndInstallCiscoVpnResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Because it is defined on the OrBuilder interface, it works on both a built response and a
 * builder. It yields null instead of the default Status when the field is unset, for example on a
 * response built with an empty block.
 */
val Linux.DownloadAndInstallCiscoVpnResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
