/*
 * Builds GetNessusAgentUuidResponse messages through a Kotlin DSL with two properties: a Status
 * message and a uuid string. The factory and copy both wrap a builder via Dsl._create, run the
 * block and return _build(), and copy starts from the receiver's toBuilder(). Each property reads
 * and writes the wrapped builder directly, so a value set earlier in a block is visible to later
 * reads. status can be checked with hasStatus or read as statusOrNull, while uuid has no presence
 * check and reads as its default when unset.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

@kotlin.jvm.JvmName("-initializegetNessusAgentUuidResponse")
public inline fun getNessusAgentUuidResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse.newBuilder()).apply { block() }._build()
public object GetNessusAgentUuidResponseKt {
  // This is a DSL marker, so inside nested builder blocks the outer Dsl's members cannot be called
  // implicitly.
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Returns a message built from the builder's current state, after the caller's block has run.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse = _builder.build()

    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    public var uuid: kotlin.String
      @JvmName("getUuid")
      get() = _builder.getUuid()
      @JvmName("setUuid")
      set(value) {
        _builder.setUuid(value)
      }
    /**
     * Resets uuid to its default. Since there is no hasUuid, a cleared uuid cannot be told apart
     * from one explicitly set to the default.
     */
    public fun clearUuid() {
      _builder.clearUuid()
    }
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.GetNessusAgentUuidResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * This extends the OrBuilder interface, so it serves messages and builders alike. It returns null
 * instead of a default Status when the field is absent.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
