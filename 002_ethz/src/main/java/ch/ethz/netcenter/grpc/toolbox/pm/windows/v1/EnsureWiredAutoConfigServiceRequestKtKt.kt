/*
 * Gives two top-level ways to get an EnsureWiredAutoConfigServiceRequest. One starts from an empty
 * builder and the other from an existing message. Both wrap the builder in Dsl via _create, run
 * the caller's block on it, then call _build, in that order.
 */
@file:kotlin.jvm.JvmName("EnsureWiredAutoConfigServiceRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * Starts from newBuilder(), so every field the block leaves alone keeps its protobuf default.
 */
@kotlin.jvm.JvmName("-initializeensureWiredAutoConfigServiceRequest")
public inline fun ensureWiredAutoConfigServiceRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest.newBuilder()).apply { block() }._build()
/**
 * Goes through toBuilder(), so the receiver is not modified and the result starts out equal to it.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.EnsureWiredAutoConfigServiceRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
