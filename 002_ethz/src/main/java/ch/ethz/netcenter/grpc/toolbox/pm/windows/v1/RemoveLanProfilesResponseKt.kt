/*
 * Lets callers fill in a RemoveLanProfilesResponse through a DSL over its builder, whose only
 * field is status: _create wraps a builder, the status accessors change it in place, and _build
 * returns a message holding whatever the builder contains at that moment.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object RemoveLanProfilesResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse.Builder
  ) {
    companion object {
      /**
       * The constructor is private, so this is the only way to obtain a Dsl.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse = _builder.build()

    /**
     * `.ch.ethz.netcenter.core.status.Status status = 1;`
     */
    var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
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
      // After clearing, hasStatus reports false and the getter falls back to the default Status
      // instance.
      _builder.clearStatus()
    }
    /**
     * `.ch.ethz.netcenter.core.status.Status status = 1;`
     * @return Whether the status field is set.
     */
    fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

  }
}
