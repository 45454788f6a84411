/*
 * Provides a DSL wrapper over an InstallSamAgentResponse builder that has a single status message
 * field. Reading, writing, clearing and presence checks all delegate to the builder, and _build
 * produces the final message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

import kotlin.PublishedApi

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object InstallSamAgentResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Windows.InstallSamAgentResponse.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: Windows.InstallSamAgentResponse.Builder): Dsl = Dsl(builder)
    }

    @PublishedApi
    internal fun _build(): Windows.InstallSamAgentResponse = _builder.build()

    /**
     * The `status` field.
     */
     public var status: StatusOuterClass.Status
      /**
       * Returns the default Status instance when the field is unset, never null, so use hasStatus
       * to detect absence.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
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
      // Presence is tracked apart from the value, so a status that was set and then cleared
      // reports false here.
      return _builder.hasStatus()
    }
  }
}
