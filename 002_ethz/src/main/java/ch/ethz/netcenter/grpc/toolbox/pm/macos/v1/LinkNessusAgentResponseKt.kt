/*
 * Wraps a LinkNessusAgentResponse.Builder in Dsl, so a receiver block can work with its single
 * status field. The message is made only when _build is called, after the block has run.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val response = linkNessusAgentResponse {
 * }
 * ```
 */
public object LinkNessusAgentResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse = _builder.build()

    /**
     * Reading an unset status gives the builder's default; check hasStatus first when absence
     * matters.
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * Clears status so that hasStatus returns false until it is set again.
     */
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
