/*
 * Supplies the construction helpers for the install response. A new message comes from an empty
 * builder. copy begins from the receiver's toBuilder(), so untouched fields carry over and the
 * receiver is left as it is. statusOrNull returns null rather than a default Status when the field
 * is unset.
 */
@file:JvmName("InstallCiscoSecureClientResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

// Builds a new message by applying the DSL block to a fresh builder.
@JvmName("-initializeinstallCiscoSecureClientResponse")
inline fun installCiscoSecureClientResponse(block: InstallCiscoSecureClientResponseKt.Dsl.() -> Unit): Linux.InstallCiscoSecureClientResponse =
  InstallCiscoSecureClientResponseKt.Dsl._create(Linux.InstallCiscoSecureClientResponse.newBuilder()).apply { block() }._build()
public inline fun Linux.InstallCiscoSecureClientResponse.copy(block: InstallCiscoSecureClientResponseKt.Dsl.() -> Unit): Linux.InstallCiscoSecureClientResponse =
  InstallCiscoSecureClientResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
public val Linux.InstallCiscoSecureClientResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
