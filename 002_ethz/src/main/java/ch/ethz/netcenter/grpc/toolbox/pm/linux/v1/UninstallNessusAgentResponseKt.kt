/*
 * Wraps an UninstallNessusAgentResponse builder in a Kotlin DSL whose single status property,
 * clear and presence check delegate straight to that builder. The inline helpers get it through
 * _create and finish with _build. @PublishedApi lets those public inline functions reach these
 * internal members.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.PublishedApi

public object UninstallNessusAgentResponseKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse.Builder): Dsl = Dsl(builder)
    }

    @PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse = _builder.build()

    public var status: StatusOuterClass.Status
      @kotlin.jvm.JvmName("getStatus")
      get() = _builder.getStatus()
      @kotlin.jvm.JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * Presence is tracked for this message field, so after status is set, even to the default
     * instance, this returns true.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
