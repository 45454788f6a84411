/*
 * Wraps a mutable IsTaskScheduledRequest builder in a Kotlin DSL: _create binds a builder, the
 * name property reads and writes straight through to it, and _build turns the builder's current
 * state into an immutable message, so _build must run after the block's edits.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object IsTaskScheduledRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest = _builder.build()

    /**
     * `string name = 1;`
     */
    var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    /**
     * `string name = 1;`
     */
    fun clearName() {
      // Resets name to its proto3 default, which the built message cannot tell apart from a name
      // that was never set.
      _builder.clearName()
    }
  }
}
