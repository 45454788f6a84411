/*
 * Wraps the agent install response builder so a block can read, set, clear or test its status
 * field, with each call passing straight to the builder.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

object InstallNessusAgentResponseKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Windows.InstallNessusAgentResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Windows.InstallNessusAgentResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Windows.InstallNessusAgentResponse = _builder.build()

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
