/*
 * Builds or changes a VpnProfile message with two string fields, tungroup and content. vpnProfile
 * starts empty and copy starts from toBuilder of an existing profile; in both, the receiver block
 * writes to one wrapped builder and _build returns the finished message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

@Suppress("NAME_SHADOWING")
@kotlin.jvm.JvmName("-initializevpnProfile")
inline fun vpnProfile(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.VpnProfileKt.Dsl.() -> Unit): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.VpnProfileKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile.newBuilder()).apply { block() }._build()
/**
 * The block can overwrite only content and keep tungroup; the source profile stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.VpnProfileKt.Dsl.() -> Unit): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.VpnProfileKt.Dsl._create(this.toBuilder()).apply { block() }._build()
object VpnProfileKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile = _builder.build()

    var tungroup: kotlin.String
      @JvmName("getTungroup")
      get() = _builder.getTungroup()
      @JvmName("setTungroup")
      set(value) {
        _builder.setTungroup(value)
      }
      /**
       * Resets tungroup to the field default; the same applies to clearContent for content.
       */
      @kotlin.jvm.JvmName("clearTungroup")
      fun clearTungroup() {
        _builder.clearTungroup()
      }

    var content: kotlin.String
      @JvmName("getContent")
      get() = _builder.getContent()
      @JvmName("setContent")
      set(value) {
        _builder.setContent(value)
      }
      @kotlin.jvm.JvmName("clearContent")
      fun clearContent() {
        _builder.clearContent()
      }
  }
}
