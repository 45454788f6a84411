/*
 * Wraps a WireguardStatus builder in a Kotlin DSL. The wireguardStatus and copy functions create
 * it over a new or copied builder, run the caller's block, then call _build. Each property reads
 * and writes the builder directly, and each clear function resets its field to the proto default.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object WireguardStatusKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Common.WireguardStatus.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Common.WireguardStatus.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds the message from whatever the block has set; a field never set keeps its default, for
     * example an empty iface and isOnline false.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Common.WireguardStatus = _builder.build()

    public var iface: kotlin.String
      @JvmName("getIface")
      get() = _builder.iface
      @JvmName("setIface")
      set(value) {
        _builder.iface = value
      }
    public fun clearIface() {
      _builder.clearIface()
    }

    public var isOnline: kotlin.Boolean
      @JvmName("getIsOnline")
      get() = _builder.isOnline
      @JvmName("setIsOnline")
      set(value) {
        _builder.isOnline = value
      }
    public fun clearIsOnline() {
      _builder.clearIsOnline()
    }

    public var wgShow: kotlin.String
      @JvmName("getWgShow")
      get() = _builder.wgShow
      @JvmName("setWgShow")
      set(value) {
        _builder.wgShow = value
      }

    public fun clearWgShow() {
      _builder.clearWgShow()
    }

    public var ifconfig: kotlin.String
      @JvmName("getIfconfig")
      get() = _builder.ifconfig
      @JvmName("setIfconfig")
      set(value) {
        _builder.ifconfig = value
      }

    public fun clearIfconfig() {
      _builder.clearIfconfig()
    }
  }
}
