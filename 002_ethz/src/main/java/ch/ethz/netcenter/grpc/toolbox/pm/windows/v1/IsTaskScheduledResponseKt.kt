/*
 * Exposes an IsTaskScheduledResponse builder through a DSL whose properties read and write that
 * builder in place; _create wraps a builder and _build freezes its current state into a message.
 * status is a message field with presence, so hasStatus can separate an unset value from a default
 * one, while scheduled has no presence.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object IsTaskScheduledResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse = _builder.build()

    /**
     * `.ch.ethz.netcenter.core.status.Status status = 1;`
     */
    var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      /**
       * When status is unset, this returns the default Status instance rather than null, so call
       * hasStatus first to tell the two cases apart.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * `.ch.ethz.netcenter.core.status.Status status = 1;`
     */
    fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * `.ch.ethz.netcenter.core.status.Status status = 1;`
     * @return Whether the status field is set.
     */
    fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    /**
     * `bool scheduled = 2;`
     */
    var scheduled: kotlin.Boolean
      @JvmName("getScheduled")
      get() = _builder.getScheduled()
      @JvmName("setScheduled")
      set(value) {
        _builder.setScheduled(value)
      }
    /**
     * `bool scheduled = 2;`
     */
    fun clearScheduled() {
      // Resets scheduled to false, which reads the same as a value that was never set.
      _builder.clearScheduled()
    }
  }
}
