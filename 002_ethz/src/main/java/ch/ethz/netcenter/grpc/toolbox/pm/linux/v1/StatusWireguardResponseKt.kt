/*
 * Builder DSL for StatusWireguardResponse, which has the same status and wireguard fields as the
 * start response. Dsl holds a Linux.StatusWireguardResponse.Builder and forwards every get, set,
 * clear and has call to it, and _build turns the edited builder into the message. The private
 * constructor means callers reach Dsl only through _create, from whatever top-level builder
 * function uses it.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

import com.google.protobuf.kotlin.ProtoDslMarker

public object StatusWireguardResponseKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.StatusWireguardResponse.Builder,
  ) {
    public companion object {
      @JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Linux.StatusWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    @JvmSynthetic
    @PublishedApi
    internal fun _build(): Linux.StatusWireguardResponse = _builder.build()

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

     public var wireguard: Common.WireguardStatus
      @JvmName("getWireguard")
      get() = _builder.getWireguard()
      @JvmName("setWireguard")
      set(value) {
        _builder.setWireguard(value)
      }

    public fun clearWireguard() {
      _builder.clearWireguard()
    }
    /**
     * @return Whether the wireguard field is set.
     */
    public fun hasWireguard(): Boolean {
      return _builder.hasWireguard()
    }
  }
}
