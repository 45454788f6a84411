/*
 * Builder-style DSL for StartWireguardRequest: Dsl wraps a Linux.StartWireguardRequest.Builder,
 * its params property and helpers read and write that builder directly, and _build freezes the
 * result into an immutable message. The constructor is private, so instances come only from
 * _create, which the top-level startWireguardRequest and copy functions call before running the
 * caller's block.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

import com.google.protobuf.kotlin.ProtoDslMarker

public object StartWireguardRequestKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.StartWireguardRequest.Builder,
  ) {
    public companion object {
      @JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Linux.StartWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @JvmSynthetic
    @PublishedApi
    internal fun _build(): Linux.StartWireguardRequest = _builder.build()

     public var params: Common.WireguardStartParams
      @JvmName("getParams")
      get() = _builder.getParams()
      @JvmName("setParams")
      set(value) {
        _builder.setParams(value)
      }

    public fun clearParams() {
      _builder.clearParams()
    }
    /**
     * @return Whether the params field is set.
     */
    public fun hasParams(): Boolean {
      return _builder.hasParams()
    }
  }
}
