/*
 * Wraps a LinkNessusAgentRequest.Builder in Dsl, which exposes four fields, linkingKey, group,
 * host and port, as Kotlin properties. Each property passes its get, set and clear calls straight
 * to the builder. _create wraps a builder, and _build produces the message; the inline top-level
 * builders call them in that order around the user's block.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val request = linkNessusAgentRequest {
 * }
 * ```
 */
public object LinkNessusAgentRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest = _builder.build()

    /**
     * No has method exists for this or the other fields, so a value equal to the field default
     * cannot be told apart from one never set.
     */
    public var linkingKey: kotlin.String
      @JvmName("getLinkingKey")
      get() = _builder.getLinkingKey()
      @JvmName("setLinkingKey")
      set(value) {
        _builder.setLinkingKey(value)
      }
    /**
     * @see [linkingKey]
     */
    public fun clearLinkingKey() {
      // Resets linkingKey to its field default in the builder; messages already built are not
      // affected.
      _builder.clearLinkingKey()
    }

    public var group: kotlin.String
      @JvmName("getGroup")
      get() = _builder.getGroup()
      @JvmName("setGroup")
      set(value) {
        _builder.setGroup(value)
      }
    /**
     * @see [group]
     */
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
    /**
     * @see [host]
     */
    public fun clearHost() {
      _builder.clearHost()
    }

    /**
     * The setter does no range check; any Int, including negative values, is stored as given.
     */
    public var port: kotlin.Int
      @JvmName("getPort")
      get() = _builder.getPort()
      @JvmName("setPort")
      set(value) {
        _builder.setPort(value)
      }
    /**
     * @see [port]
     */
    public fun clearPort() {
      _builder.clearPort()
    }
  }
}
