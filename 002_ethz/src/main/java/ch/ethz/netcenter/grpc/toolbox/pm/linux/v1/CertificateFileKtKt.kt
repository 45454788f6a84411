/*
 * Gives the two entry points for the CertificateFile Dsl: one starts from an empty builder, and
 * the other starts from an existing message.
 */
@file:JvmName("CertificateFileKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * The hyphen makes this name impossible to call from Java source, so only Kotlin code reaches the
 * function.
 */
@kotlin.jvm.JvmName("-initializecertificateFile")
inline fun certificateFile(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.CertificateFileKt.Dsl.() -> kotlin.Unit): Linux.CertificateFile =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.CertificateFileKt.Dsl._create(Linux.CertificateFile.newBuilder()).apply { block() }._build()

/**
 * Returns a copy of this message with the changes made in [block] applied.
 */
@kotlin.jvm.JvmSynthetic
inline fun Linux.CertificateFile.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.CertificateFileKt.Dsl.() -> kotlin.Unit): Linux.CertificateFile =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.CertificateFileKt.Dsl._create(this.toBuilder()).apply { block() }._build()
