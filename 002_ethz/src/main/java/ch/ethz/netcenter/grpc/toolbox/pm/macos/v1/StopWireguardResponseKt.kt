/*
 * Builds and copies StopWireguardResponse messages with the same DSL pattern: a Dsl wraps one
 * protobuf builder, the factory starts from newBuilder() and copy from toBuilder(), the caller's
 * block mutates the Dsl, and _build produces the message. Its single field, status, is a message
 * type, so it has presence. hasStatus reports whether the field was set, and statusOrNull turns
 * that into a nullable value for callers.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializestopWireguardResponse")
inline fun stopWireguardResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse.newBuilder()).apply { block() }._build()
object StopWireguardResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse = _builder.build()

    /**
     * The getter never returns null; when status is unset, the protobuf builder returns the Status
     * default instance, which is why hasStatus is needed to tell the two cases apart.
     */
    var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.StopWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Works on both built messages and builders through the OrBuilder interface. It yields null when
 * status was never set or was cleared, instead of the default instance that getStatus would
 * return.
 */
val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
