/*
 * Wraps a status-request builder so Kotlin callers can set the interface name and the ifconfig
 * flag inside a lambda before the message is built. Both fields are plain scalars, so the Dsl
 * offers get, set and clear but no presence check.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

public object StatusWireguardRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest = _builder.build()

    /**
     * `string iface;`
     */
    public var iface: kotlin.String
      @JvmName("getIface")
      get() = _builder.getIface()
      @JvmName("setIface")
      set(value) {
        _builder.setIface(value)
      }
    /**
     * `string iface;`
     */
    public fun clearIface() {
      // Resets iface to its type default; afterwards the field cannot be told apart from one set
      // explicitly to that same value.
      _builder.clearIface()
    }

    /**
     * `bool include_ifconfig;`
     */
    public var includeIfconfig: kotlin.Boolean
      @JvmName("getIncludeIfconfig")
      get() = _builder.getIncludeIfconfig()
      @JvmName("setIncludeIfconfig")
      set(value) {
        _builder.setIncludeIfconfig(value)
      }
    /**
     * `bool include_ifconfig;`
     */
    public fun clearIncludeIfconfig() {
      // Same rule as iface: clearing this and setting it to false give equal messages.
      _builder.clearIncludeIfconfig()
    }
  }
}
