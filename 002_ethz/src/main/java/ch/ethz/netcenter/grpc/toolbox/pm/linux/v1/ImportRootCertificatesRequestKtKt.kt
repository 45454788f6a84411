/*
 * Builds ImportRootCertificatesRequest values. The top-level function starts from an empty
 * builder, while copy starts from toBuilder() of the receiver. In both cases the block can add,
 * set or clear certificates before _build returns the message, and the receiver stays unchanged.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.jvm.JvmName

@JvmName("-initializeimportRootCertificatesRequest")
public inline fun importRootCertificatesRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.ImportRootCertificatesRequestKt.Dsl.() -> kotlin.Unit): Linux.ImportRootCertificatesRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.ImportRootCertificatesRequestKt.Dsl._create(Linux.ImportRootCertificatesRequest.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Linux.ImportRootCertificatesRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.ImportRootCertificatesRequestKt.Dsl.() -> kotlin.Unit): Linux.ImportRootCertificatesRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.ImportRootCertificatesRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
