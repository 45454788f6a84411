package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * ```
 * Installs the Cisco SecureClient from a given MSI file location
 * ```
 */
@kotlin.jvm.JvmName("-initializeinstallCiscoSecureClientRequest")
public inline fun installCiscoSecureClientRequest(block: InstallCiscoSecureClientRequestKt.Dsl.() -> Unit): Windows.InstallCiscoSecureClientRequest =
  InstallCiscoSecureClientRequestKt.Dsl._create(Windows.InstallCiscoSecureClientRequest.newBuilder()).apply { block() }._build()
/**
 * ```
 * Installs the Cisco SecureClient from a given MSI file location
 * ```
 */
public inline fun Windows.InstallCiscoSecureClientRequest.copy(block: InstallCiscoSecureClientRequestKt.Dsl.() -> Unit): Windows.InstallCiscoSecureClientRequest =
  InstallCiscoSecureClientRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
