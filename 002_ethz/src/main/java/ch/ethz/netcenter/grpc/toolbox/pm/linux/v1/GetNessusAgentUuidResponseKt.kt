/*
 * Wraps a protobuf builder for the GetNessusAgentUuidResponse message in a Kotlin DSL. Setters
 * write straight into the builder, _build freezes it into an immutable message, and copy seeds the
 * builder from an existing message so that message stays unchanged.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object GetNessusAgentUuidResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets public inline functions such as copy call this internal factory, and
       * JvmSynthetic hides it from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse = _builder.build()

    /**
     * <code>.ch.ethz.netcenter.core.status.Status status;</code>
     */
     public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      /**
       * When status is unset, the builder returns the default Status instance, not null, so use
       * hasStatus to tell the two cases apart.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * <code>.ch.ethz.netcenter.core.status.Status status;</code>
     */
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * <code>.ch.ethz.netcenter.core.status.Status status;</code>
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    /**
     * <code>string uuid;</code>
     */
     public var uuid: kotlin.String
      /**
       * Unlike status, uuid has no has-method, so reading it cannot show whether it was ever set.
       */
      @JvmName("getUuid")
      get() = _builder.getUuid()
      @JvmName("setUuid")
      set(value) {
        _builder.setUuid(value)
      }
    /**
     * <code>string uuid;</code>
     */
    public fun clearUuid() {
      _builder.clearUuid()
    }
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentUuidResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null when status is unset instead of the default instance that getStatus would return, and
 * works on both messages and builders.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
