/*
 * Provides the two ways to get a request through the DSL. One builds from a fresh builder. The
 * other copies an existing request via toBuilder(), so only the fields the block touches differ in
 * the result.
 */
@file:JvmName("InstallCiscoSecureClientRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

// Builds a new message by applying the DSL block to a fresh builder.
@JvmName("-initializeinstallCiscoSecureClientRequest")
inline fun installCiscoSecureClientRequest(block: InstallCiscoSecureClientRequestKt.Dsl.() -> Unit): Linux.InstallCiscoSecureClientRequest =
  InstallCiscoSecureClientRequestKt.Dsl._create(Linux.InstallCiscoSecureClientRequest.newBuilder()).apply { block() }._build()
public inline fun Linux.InstallCiscoSecureClientRequest.copy(block: InstallCiscoSecureClientRequestKt.Dsl.() -> Unit): Linux.InstallCiscoSecureClientRequest =
  InstallCiscoSecureClientRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
