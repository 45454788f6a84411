/*
 * Builds InstallCiscoSecureClientPkgRequest messages from a Kotlin block: each function wraps a
 * protobuf builder in the request Dsl, runs the block on it, then calls _build.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Begins from newBuilder(), so any field the block never sets keeps its default.
 */
@kotlin.jvm.JvmName("-initializeinstallCiscoSecureClientPkgRequest")
public inline fun installCiscoSecureClientPkgRequest(block: InstallCiscoSecureClientPkgRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest =
  InstallCiscoSecureClientPkgRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest.newBuilder()).apply { block() }._build()
/**
 * Begins from toBuilder(), so the receiver itself stays unchanged.
 */
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest.copy(block: InstallCiscoSecureClientPkgRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest =
  InstallCiscoSecureClientPkgRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
