/*
 * Wraps an ImportRootCertificatesResponse builder in a DSL exposing one status field. Callers
 * create it through _create, set or clear status inside their block with every write going
 * straight to the builder, then call _build to get the immutable message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.ProtoDslMarker

public object ImportRootCertificatesResponseKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Windows.ImportRootCertificatesResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Windows.ImportRootCertificatesResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Windows.ImportRootCertificatesResponse = _builder.build()

     /**
      * Reading before any assignment yields the default Status rather than null, so use hasStatus
      * to tell unset from set.
      */
     public var status: StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    public fun hasStatus(): Boolean {
      return _builder.hasStatus()
    }
  }
}
