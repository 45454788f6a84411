/*
 * Gives callers the entry points into the response DSL. The builder function starts from an empty
 * builder. copy starts from the existing message's toBuilder(), so fields the block leaves alone
 * keep their values and the original message stays unchanged. statusOrNull maps an unset status to
 * null instead of a default Status.
 */
@file:JvmName("ImportRootCertificatesResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

// Builds a new message by applying the DSL block to a fresh builder.
@JvmName("-initializeimportRootCertificatesResponse")
inline fun importRootCertificatesResponse(block: ImportRootCertificatesResponseKt.Dsl.() -> Unit): Linux.ImportRootCertificatesResponse =
  ImportRootCertificatesResponseKt.Dsl._create(Linux.ImportRootCertificatesResponse.newBuilder()).apply { block() }._build()
public inline fun Linux.ImportRootCertificatesResponse.copy(block: ImportRootCertificatesResponseKt.Dsl.() -> Unit): Linux.ImportRootCertificatesResponse =
  ImportRootCertificatesResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
public val Linux.ImportRootCertificatesResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
