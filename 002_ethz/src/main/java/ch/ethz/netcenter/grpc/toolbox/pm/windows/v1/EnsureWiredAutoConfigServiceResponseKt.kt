/*
 * Kotlin DSL wrapper over the EnsureWiredAutoConfigServiceResponse builder that exposes its single
 * message field, status. Reads, writes and clears of status pass straight to the builder. _build
 * then turns the accumulated state into the immutable response.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.ProtoDslMarker

object EnsureWiredAutoConfigServiceResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse = _builder.build()

    /**
     * Delegates to the builder. Under protobuf message semantics, an unset status reads as the
     * default Status instance and never as null, so use hasStatus to tell the two apart.
     */
    var status: StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * Unsets status, after which hasStatus returns false and the getter yields the default
     * instance again.
     */
    fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
