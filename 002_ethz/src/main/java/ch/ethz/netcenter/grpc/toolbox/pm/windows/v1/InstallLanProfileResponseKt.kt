/*
 * Wraps the LAN-profile install response builder so a block can set, clear or test its single
 * status field. All state lives in the wrapped builder, and _build snapshots it into a message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

object InstallLanProfileResponseKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Windows.InstallLanProfileResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Windows.InstallLanProfileResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Windows.InstallLanProfileResponse = _builder.build()

    var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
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
