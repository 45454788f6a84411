/*
 * Scoped builder wrapper for InstallToolboxUpdateResponse. The caller's block sets, clears or
 * checks status on the held builder, and _build is then called to produce the immutable response.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

public object InstallToolboxUpdateResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse = _builder.build()

     public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.status
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * After clearStatus, hasStatus returns false and status reads back as the default Status until
     * it is set again.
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
