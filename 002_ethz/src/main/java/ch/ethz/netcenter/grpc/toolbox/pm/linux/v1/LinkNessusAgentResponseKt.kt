/*
 * Gives Linux.LinkNessusAgentResponse the same DSL shape as the other messages here. A top-level
 * builder function and a copy extension each wrap a builder in a Dsl, run the caller's block on
 * it, and then build. Its only field is status, which can be set, cleared or tested with
 * hasStatus.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

@kotlin.jvm.JvmName("-initializelinkNessusAgentResponse")
public inline fun linkNessusAgentResponse(block: LinkNessusAgentResponseKt.Dsl.() -> kotlin.Unit): Linux.LinkNessusAgentResponse =
  LinkNessusAgentResponseKt.Dsl._create(Linux.LinkNessusAgentResponse.newBuilder()).apply { block() }._build()
public object LinkNessusAgentResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.LinkNessusAgentResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.LinkNessusAgentResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * This is kept internal yet PublishedApi, so the inline builder and copy functions can reach
     * it from the caller's code.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.LinkNessusAgentResponse = _builder.build()

     public var status: StatusOuterClass.Status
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
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun Linux.LinkNessusAgentResponse.copy(block: LinkNessusAgentResponseKt.Dsl.() -> kotlin.Unit): Linux.LinkNessusAgentResponse =
  LinkNessusAgentResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Works on both the message and its builder, and returns null rather than a default Status when
 * the field is unset.
 */
public val Linux.LinkNessusAgentResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
