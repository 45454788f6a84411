/*
 * Builds and copies StopWireguardRequest messages through a Kotlin DSL that wraps the message's
 * protobuf builder. Both stopWireguardRequest and copy hand a builder to Dsl._create, run the
 * caller's block against the resulting Dsl, then call _build once the block returns. The factory
 * starts from an empty builder; copy starts from toBuilder() of an existing message, so the
 * original message is left as it was. Every Dsl property reads and writes straight through to that
 * one builder, so whatever the block assigns to iface or removeDefaultRoutes is what the built
 * message contains.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializestopWireguardRequest")
inline fun stopWireguardRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest.newBuilder()).apply { block() }._build()
object StopWireguardRequestKt {
  // The private constructor means a Dsl can be created only through _create, which the public
  // inline functions can still reach because it is marked @PublishedApi.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest = _builder.build()

    /**
     * Reads and writes go directly to the wrapped builder; clearIface resets the field to its
     * default rather than keeping the last assigned value.
     */
    var iface: kotlin.String
      @JvmName("getIface")
      get() = _builder.getIface()
      @JvmName("setIface")
      set(value) {
        _builder.setIface(value)
      }
    fun clearIface() {
      _builder.clearIface()
    }

    /**
     * Like iface, this property holds no state of its own, so a get after a set inside the same
     * block returns the value just written.
     */
    var removeDefaultRoutes: kotlin.Boolean
      @JvmName("getRemoveDefaultRoutes")
      get() = _builder.getRemoveDefaultRoutes()
      @JvmName("setRemoveDefaultRoutes")
      set(value) {
        _builder.setRemoveDefaultRoutes(value)
      }
    fun clearRemoveDefaultRoutes() {
      _builder.clearRemoveDefaultRoutes()
    }
  }
}
/**
 * The block sees the existing message's values, so it needs to set only the fields it changes;
 * unset fields carry over unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
