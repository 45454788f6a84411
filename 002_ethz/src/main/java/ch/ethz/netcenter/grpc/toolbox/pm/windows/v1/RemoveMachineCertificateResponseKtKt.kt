/*
 * Creates or copies a Windows.RemoveMachineCertificateResponse by running a block on
 * RemoveMachineCertificateResponseKt.Dsl, and adds a nullable view of its status. Creation starts
 * from an empty builder, copy from the receiver's toBuilder(), and both end in _build.
 */
@file:JvmName("RemoveMachineCertificateResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * If the block never assigns status, the built response reports hasStatus() as false.
 */
@kotlin.jvm.JvmName("-initializeremoveMachineCertificateResponse")
public inline fun removeMachineCertificateResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse.newBuilder()).apply { block() }._build()
/**
 * Calling clearStatus inside the block yields a copy without status, while the original keeps its
 * own.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveMachineCertificateResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Works on the message and on its builder alike, since both implement the OrBuilder interface;
 * yields null exactly when hasStatus() is false.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
