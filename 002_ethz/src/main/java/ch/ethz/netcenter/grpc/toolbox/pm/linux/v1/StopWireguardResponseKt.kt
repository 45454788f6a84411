/*
 * Exposes a StopWireguardResponse builder as a Kotlin DSL with one message field, status. Its
 * getter, setter, clear and presence check all go straight to the builder. Instances come only
 * through _create from the inline helpers, and _build produces the message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.PublishedApi

public object StopWireguardResponseKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    @PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse = _builder.build()

    /**
     * When status is unset, reading it yields the default Status instance, so use hasStatus to
     * tell an unset status from an empty one.
     */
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
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
