/*
 * Top-level helpers for InstallCiscoSecureClientPkgResponse: a builder-block constructor, a copy
 * that edits a builder made from an existing message, and a nullable view of status.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializeinstallCiscoSecureClientPkgResponse")
public inline fun installCiscoSecureClientPkgResponse(block: InstallCiscoSecureClientPkgResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse =
  InstallCiscoSecureClientPkgResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse.newBuilder()).apply { block() }._build()
/**
 * Works on toBuilder(), so the original message is not modified.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse.copy(block: InstallCiscoSecureClientPkgResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse =
  InstallCiscoSecureClientPkgResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when status was never set, instead of the default instance that getStatus would
 * give.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
