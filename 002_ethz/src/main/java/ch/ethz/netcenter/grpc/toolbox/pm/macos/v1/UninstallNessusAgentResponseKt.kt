/*
 * Builds and copies UninstallNessusAgentResponse messages, mirroring the request factory but with
 * one status field. Data flows from the factory or copy into Dsl._create, then through the
 * caller's block, where status is read, set or cleared on the shared builder, and out through
 * _build. Because status is a message field, its presence is tracked: hasStatus tells an unset
 * field from one holding a default Status, and statusOrNull exposes that difference as null.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializeuninstallNessusAgentResponse")
inline fun uninstallNessusAgentResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse.newBuilder()).apply { block() }._build()
object UninstallNessusAgentResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse = _builder.build()

    /**
     * Example: a block that sets status and then calls clearStatus produces a message where
     * hasStatus is false and statusOrNull is null, while getStatus still returns the default
     * Status instance.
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
/**
 * The block runs against a builder seeded from this message, so calling hasStatus inside it
 * reports whether the original had a status.
 */
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallNessusAgentResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Reading this property on a builder mid-block reflects assignments made so far, because it calls
 * the same hasStatus and getStatus accessors.
 */
val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
