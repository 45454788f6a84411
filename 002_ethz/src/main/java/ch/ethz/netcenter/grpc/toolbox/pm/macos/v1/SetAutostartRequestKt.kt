/*
 * Provides a Kotlin builder DSL for the set-autostart request, which carries one boolean, enabled.
 * The factory function wraps a fresh protobuf builder in a Dsl, and copy wraps a builder made from
 * an existing message. The caller's block sets fields on the Dsl, which passes each read and write
 * to the builder, and the message is then built.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Request message for the SetAutostart call.
 */
@kotlin.jvm.JvmName("-initializesetAutostartRequest")
public inline fun setAutostartRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest.newBuilder()).apply { block() }._build()
public object SetAutostartRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest = _builder.build()

    /**
     * The autostart configuration status.
     */
    public var enabled: kotlin.Boolean
      /**
       * An unset enabled reads as false, the protobuf default for booleans.
       */
      @JvmName("getEnabled")
      get() = _builder.getEnabled()
      @JvmName("setEnabled")
      set(value) {
        _builder.setEnabled(value)
      }
    /**
     * The autostart configuration status.
     */
    public fun clearEnabled() {
      // Clearing returns enabled to false, the same value a fresh builder starts with.
      _builder.clearEnabled()
    }
  }
}
/**
 * Copy keeps enabled from the original unless the block sets it, so copy {} yields an equal
 * message.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
