package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object ImportRootCertificatesRequestKt {
  @Suppress("NAME_SHADOWING")
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.ImportRootCertificatesRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.ImportRootCertificatesRequest.Builder): Dsl =
        Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.ImportRootCertificatesRequest = _builder.build()

    /**
     * Root certificates.
     */
     public val certificates : com.google.protobuf.kotlin.DslList<Linux.CertificateFile, CertificatesProxy>
      /**
       * Wraps the builder's current list for reading; changes go through the add, set and clear
       * extensions below, which write to the builder.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getCertificatesList()
      )
    /**
     * Root certificates.
     * @param value The certificates to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addCertificates")
    public fun com.google.protobuf.kotlin.DslList<Linux.CertificateFile, CertificatesProxy>.add(value: Linux.CertificateFile) {
      // These extensions take the DslList as receiver only to select the right overload; the list
      // itself is ignored and the builder is changed.
      _builder.addCertificates(value)
    }
    /**
     * Root certificates.
     * @param value The certificates to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignCertificates")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<Linux.CertificateFile, CertificatesProxy>.plusAssign(value: Linux.CertificateFile) {
      // Lets `certificates += value` act as add; the single-value overload is chosen over the
      // Iterable one by argument type.
      add(value)
    }
    /**
     * Root certificates.
     * @param values The certificates to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllCertificates")
    public fun com.google.protobuf.kotlin.DslList<Linux.CertificateFile, CertificatesProxy>.addAll(values: kotlin.collections.Iterable<Linux.CertificateFile>) {
      _builder.addAllCertificates(values)
    }
    /**
     * Root certificates.
     * @param values The certificates to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllCertificates")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<Linux.CertificateFile, CertificatesProxy>.plusAssign(values: kotlin.collections.Iterable<Linux.CertificateFile>) {
      addAll(values)
    }
    /**
     * Root certificates.
     * @param index The index to set the value at.
     * @param value The certificates to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setCertificates")
    public operator fun com.google.protobuf.kotlin.DslList<Linux.CertificateFile, CertificatesProxy>.set(index: kotlin.Int, value: Linux.CertificateFile) {
      // index must be within 0 until certificates.size; setting past the end does not append and
      // throws IndexOutOfBoundsException.
      _builder.setCertificates(index, value)
    }
    /**
     * Root certificates.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearCertificates")
    public fun com.google.protobuf.kotlin.DslList<Linux.CertificateFile, CertificatesProxy>.clear() {
      // Removes every entry, so a later add starts again at index 0.
      _builder.clearCertificates()
    }
/**
 * Uninstantiable marker type for the certificates field in [com.google.protobuf.kotlin.DslList] generics.
 */
    public class CertificatesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
