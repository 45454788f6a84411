/*
 * Kotlin DSL wrapper over the GetNessusAgentUuidResponse builder with two fields, status and uuid.
 * Every accessor delegates directly to the builder. Status is a message field with a presence
 * check, while uuid is a string without one.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.ProtoDslMarker

object GetNessusAgentUuidResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse = _builder.build()

    /**
     * The getter returns the default Status instance when unset, never null. Check hasStatus when
     * presence matters.
     */
    var status: StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * Unsets status, so hasStatus returns false until it is assigned again.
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

    /**
     * Universally unique identifier (UUID) of the Nessus agent.
     */
    var uuid: kotlin.String
      /**
       * The builder getter returns the current value. No hasUuid exists, so an unset uuid and one
       * set to the default look the same.
       */
      @JvmName("getUuid")
      get() = _builder.getUuid()
      @JvmName("setUuid")
      set(value) {
        _builder.setUuid(value)
      }
    /**
     * Resets uuid to its protobuf default.
     */
    fun clearUuid() {
      _builder.clearUuid()
    }
  }
}
