/*
 * Builds DownloadAndInstallCiscoVpnRequest messages through the Dsl, either from scratch or from
 * an existing message.
 */
@file:JvmName("DownloadAndInstallCiscoVpnRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Because the function is inline, the block runs in place and may return from the enclosing
 * function. newBuilder starts with no fields set.
 */
@kotlin.jvm.JvmName("-initializedownloadAndInstallCiscoVpnRequest")
inline fun downloadAndInstallCiscoVpnRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnRequestKt.Dsl.() -> kotlin.Unit): Linux.DownloadAndInstallCiscoVpnRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnRequestKt.Dsl._create(Linux.DownloadAndInstallCiscoVpnRequest.newBuilder()).apply { block() }._build()

/**
 * Returns a copy of this message with the changes made in [block] applied.
 */
@kotlin.jvm.JvmSynthetic
inline fun Linux.DownloadAndInstallCiscoVpnRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnRequestKt.Dsl.() -> kotlin.Unit): Linux.DownloadAndInstallCiscoVpnRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.DownloadAndInstallCiscoVpnRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
