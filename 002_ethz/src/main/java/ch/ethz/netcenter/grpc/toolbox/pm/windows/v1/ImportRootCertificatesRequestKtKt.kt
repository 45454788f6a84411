package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * ```
 * Imports root certificates
 * ```
 */
@kotlin.jvm.JvmName("-initializeimportRootCertificatesRequest")
public inline fun importRootCertificatesRequest(block: ImportRootCertificatesRequestKt.Dsl.() -> Unit): Windows.ImportRootCertificatesRequest =
  ImportRootCertificatesRequestKt.Dsl._create(Windows.ImportRootCertificatesRequest.newBuilder()).apply { block() }._build()
/**
 * ```
 * Imports root certificates
 * ```
 */
public inline fun Windows.ImportRootCertificatesRequest.copy(block: ImportRootCertificatesRequestKt.Dsl.() -> Unit): Windows.ImportRootCertificatesRequest =
  ImportRootCertificatesRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
