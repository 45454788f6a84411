/*
 * Builds InstallCiscoSecureClientResponse messages either from scratch or from an existing
 * message. copy works on toBuilder, so fields the block leaves alone keep their values while the
 * source message stays unchanged.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

@kotlin.jvm.JvmName("-initializeinstallCiscoSecureClientResponse")
public inline fun installCiscoSecureClientResponse(block: InstallCiscoSecureClientResponseKt.Dsl.() -> Unit): Windows.InstallCiscoSecureClientResponse =
  InstallCiscoSecureClientResponseKt.Dsl._create(Windows.InstallCiscoSecureClientResponse.newBuilder()).apply { block() }._build()
public inline fun Windows.InstallCiscoSecureClientResponse.copy(block: InstallCiscoSecureClientResponseKt.Dsl.() -> Unit):
    Windows.InstallCiscoSecureClientResponse =
  InstallCiscoSecureClientResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null instead of the default Status when the field was never set.
 */
public val Windows.InstallCiscoSecureClientResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
