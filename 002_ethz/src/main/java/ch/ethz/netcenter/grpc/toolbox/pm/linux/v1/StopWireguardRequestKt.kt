/*
 * Wraps a StopWireguardRequest builder in a Kotlin DSL whose iface and removeDefaultRoutes
 * properties read and write the builder directly. Instances come only from _create, which the
 * inline stopWireguardRequest and copy helpers call. _build then turns the builder's current state
 * into the message. The DSL holds no state apart from the builder, so the last assignment to a
 * property wins, and each clear call resets its field to the default.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.PublishedApi

public object StopWireguardRequestKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest = _builder.build()

    public var iface: kotlin.String
      @kotlin.jvm.JvmName("getIface")
      get() = _builder.getIface()
      @kotlin.jvm.JvmName("setIface")
      set(value) {
        _builder.setIface(value)
      }
    public fun clearIface() {
      _builder.clearIface()
    }

    public var removeDefaultRoutes: kotlin.Boolean
      @kotlin.jvm.JvmName("getRemoveDefaultRoutes")
      get() = _builder.getRemoveDefaultRoutes()
      @kotlin.jvm.JvmName("setRemoveDefaultRoutes")
      set(value) {
        _builder.setRemoveDefaultRoutes(value)
      }
    public fun clearRemoveDefaultRoutes() {
      _builder.clearRemoveDefaultRoutes()
    }
  }
}
