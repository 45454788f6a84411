/*
 * Builds InstallToolboxUpdateRequest messages in a Kotlin block. Dsl holds one builder and
 * forwards packagePath reads, writes and clears to it, and _build produces the final message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

public object InstallToolboxUpdateRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest = _builder.build()

     public var packagePath: kotlin.String
      @JvmName("getPackagePath")
      get() = _builder.packagePath
      @JvmName("setPackagePath")
      set(value) {
        _builder.setPackagePath(value)
      }
    /**
     * No presence check is offered for this field, so a cleared path cannot be told apart from one
     * that was never set.
     */
    public fun clearPackagePath() {
      _builder.clearPackagePath()
    }
  }
}
