/*
 * Builds and copies Linux.LinkNessusAgentRequest messages through a Kotlin DSL.
 * linkNessusAgentRequest hands the block a Dsl over a new builder, and copy hands it a Dsl over
 * toBuilder of an existing message. In both cases _build produces the result once the block
 * returns. Each of the four properties reads and writes the wrapped builder directly, so
 * assignments inside the block take effect in the order written, and the last one wins.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.jvm.JvmName("-initializelinkNessusAgentRequest")
public inline fun linkNessusAgentRequest(block: LinkNessusAgentRequestKt.Dsl.() -> kotlin.Unit): Linux.LinkNessusAgentRequest =
  LinkNessusAgentRequestKt.Dsl._create(Linux.LinkNessusAgentRequest.newBuilder()).apply { block() }._build()
public object LinkNessusAgentRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.LinkNessusAgentRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.LinkNessusAgentRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.LinkNessusAgentRequest = _builder.build()

     public var linkingKey: kotlin.String
      @JvmName("getLinkingKey")
      get() = _builder.getLinkingKey()
      @JvmName("setLinkingKey")
      set(value) {
        _builder.setLinkingKey(value)
      }
    /**
     * The Dsl offers no has check for these fields, so after a clear the getter reads back the
     * field's default value.
     */
    public fun clearLinkingKey() {
      _builder.clearLinkingKey()
    }

     public var group: kotlin.String
      @JvmName("getGroup")
      get() = _builder.getGroup()
      @JvmName("setGroup")
      set(value) {
        _builder.setGroup(value)
      }
    public fun clearGroup() {
      _builder.clearGroup()
    }

     public var host: kotlin.String
      @JvmName("getHost")
      get() = _builder.getHost()
      @JvmName("setHost")
      set(value) {
        _builder.setHost(value)
      }
    public fun clearHost() {
      _builder.clearHost()
    }

     public var port: kotlin.Int
      @JvmName("getPort")
      get() = _builder.getPort()
      @JvmName("setPort")
      set(value) {
        _builder.setPort(value)
      }
    public fun clearPort() {
      _builder.clearPort()
    }
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun Linux.LinkNessusAgentRequest.copy(block: LinkNessusAgentRequestKt.Dsl.() -> kotlin.Unit): Linux.LinkNessusAgentRequest =
  LinkNessusAgentRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
