/*
 * DSL over Linux.StatusWireguardRequest.Builder with two scalar fields, iface and includeIfconfig;
 * each property forwards reads and writes to the builder, and _build returns the finished message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object StatusWireguardRequestKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.StatusWireguardRequest.Builder,
  ) {
    public companion object {
      @JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Linux.StatusWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @JvmSynthetic
    @PublishedApi
    internal fun _build(): Linux.StatusWireguardRequest = _builder.build()

     /**
      * Neither scalar field has a has-method: after clearIface or clearIncludeIfconfig the field
      * reads as its type's default, the same as a field that was never set.
      */
     public var iface: kotlin.String
      @JvmName("getIface")
      get() = _builder.getIface()
      @JvmName("setIface")
      set(value) {
        _builder.setIface(value)
      }

    public fun clearIface() {
      _builder.clearIface()
    }

     public var includeIfconfig: kotlin.Boolean
      @JvmName("getIncludeIfconfig")
      get() = _builder.getIncludeIfconfig()
      @JvmName("setIncludeIfconfig")
      set(value) {
        _builder.setIncludeIfconfig(value)
      }

    public fun clearIncludeIfconfig() {
      _builder.clearIncludeIfconfig()
    }
  }
}
