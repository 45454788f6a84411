/*
 * Entry points for EnsureWiredAutoConfigServiceResponse: building from scratch, copying with
 * changes, and a nullable view of status. The first two follow the same order: _create over a
 * builder, run the block, then _build.
 */
@file:kotlin.jvm.JvmName("EnsureWiredAutoConfigServiceResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

/**
 * Starts from newBuilder(). If the block never assigns status, hasStatus is false on the result.
 */
@kotlin.jvm.JvmName("-initializeensureWiredAutoConfigServiceResponse")
public inline fun ensureWiredAutoConfigServiceResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse.newBuilder()).apply { block() }._build()
/**
 * Based on toBuilder(), so a status already set on the receiver carries over unless the block
 * clears or replaces it.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Turns an unset status into null instead of the default instance. It extends the OrBuilder
 * interface, so it works on both a built response and a live builder.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
