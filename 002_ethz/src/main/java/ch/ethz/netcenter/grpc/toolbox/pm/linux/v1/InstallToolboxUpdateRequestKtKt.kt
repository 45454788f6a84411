/*
 * Two ways to get an InstallToolboxUpdateRequest from a block: installToolboxUpdateRequest starts
 * from an empty builder, and copy starts from the receiver's current fields.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Fields the block does not touch keep the receiver's values in the result, so a copy whose block
 * is empty equals the original.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()

@kotlin.jvm.JvmSynthetic
@kotlin.jvm.JvmName("-initializeinstallToolboxUpdateRequest")
public inline fun installToolboxUpdateRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.InstallToolboxUpdateRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest.newBuilder()).apply { block() }._build()
