/*
 * Builds ImportRootCertificatesResponse messages through the DSL. The factory starts from an empty
 * builder, while copy starts from toBuilder of an existing message, so fields the block leaves
 * alone carry over and the source message stays unchanged. statusOrNull maps an unset status to
 * null.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

@kotlin.jvm.JvmName("-initializeimportRootCertificatesResponse")
public inline fun importRootCertificatesResponse(block: ImportRootCertificatesResponseKt.Dsl.() -> Unit): Windows.ImportRootCertificatesResponse =
  ImportRootCertificatesResponseKt.Dsl._create(Windows.ImportRootCertificatesResponse.newBuilder()).apply { block() }._build()
public inline fun Windows.ImportRootCertificatesResponse.copy(block: ImportRootCertificatesResponseKt.Dsl.() -> Unit): Windows.ImportRootCertificatesResponse =
  ImportRootCertificatesResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public val Windows.ImportRootCertificatesResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
