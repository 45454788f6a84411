/*
 * Creates and copies InstallToolboxUpdateResponse messages through the Dsl block, and adds
 * statusOrNull so callers can read status without a separate hasStatus check.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * The JvmName starts with a hyphen, which Java source cannot use as an identifier, and
 * JvmSynthetic also hides the function from Java, so only Kotlin callers reach it.
 */
@kotlin.jvm.JvmSynthetic
@kotlin.jvm.JvmName("-initializeinstallToolboxUpdateResponse")
public inline fun installToolboxUpdateResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse.newBuilder()).apply { block() }._build()
/**
 * A response built by an empty block gives null here.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
