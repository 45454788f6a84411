/*
 * Wraps an InstallCiscoSecureClientResponse builder in a DSL exposing one status field. The
 * top-level factory and copy functions create it through _create, let the caller's block assign or
 * clear status on that builder, and finish with a single _build call.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.ProtoDslMarker

public object InstallCiscoSecureClientResponseKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Windows.InstallCiscoSecureClientResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Windows.InstallCiscoSecureClientResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Windows.InstallCiscoSecureClientResponse = _builder.build()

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
      // Lets DSL code tell an explicitly set status apart from the default that the status getter
      // returns when nothing was set.
      return _builder.hasStatus()
    }
  }
}
