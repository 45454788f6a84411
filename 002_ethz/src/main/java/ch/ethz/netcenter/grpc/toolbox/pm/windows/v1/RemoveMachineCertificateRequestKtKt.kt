/*
 * Builds or copies a Windows.RemoveMachineCertificateRequest through
 * RemoveMachineCertificateRequestKt.Dsl. A fresh builder or the receiver's toBuilder() is wrapped,
 * the block sets fields such as serial, and _build produces the message.
 */
@file:JvmName("RemoveMachineCertificateRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * Example: removeMachineCertificateRequest { serial = "01AB" } yields a request whose serial is
 * "01AB" and whose other fields keep their defaults.
 */
@kotlin.jvm.JvmName("-initializeremoveMachineCertificateRequest")
public inline fun removeMachineCertificateRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest.newBuilder()).apply { block() }._build()
/**
 * The receiver stays as it is; the result carries the receiver's serial unless the block assigns
 * or clears it.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
