/*
 * Scoped DSL over an InstallVpnProfileResponse builder that exposes only a status field. The
 * companion wraps a builder, callers adjust status, and _build returns the finished response.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

import kotlin.PublishedApi

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object InstallVpnProfileResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Windows.InstallVpnProfileResponse.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: Windows.InstallVpnProfileResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * May be called more than once; each call returns a separate message snapshot of the builder's
     * current state.
     */
    @PublishedApi
    internal fun _build(): Windows.InstallVpnProfileResponse = _builder.build()

    /**
     * The `status` field.
     */
     public var status: StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        // Setting a value also marks status as present, so hasStatus returns true afterwards.
        _builder.setStatus(value)
      }
    /**
     * Clears the `status` field.
     */
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    public fun hasStatus(): Boolean {
      // Distinguishes an unset status from one explicitly set to a default-valued Status.
      return _builder.hasStatus()
    }
  }
}
