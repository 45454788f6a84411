/*
 * Lets Kotlin code set, clear and test the message-typed status field of a
 * DownloadAndInstallCiscoVpnResponse. Reads, writes and clears go straight to the wrapped builder,
 * which _build turns into the response.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class) @androidx.compose.runtime.internal.StabilityInferred(parameters = 1)
public object DownloadAndInstallCiscoVpnResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker @androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
  public class Dsl private constructor(
    private val _builder: Linux.DownloadAndInstallCiscoVpnResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.DownloadAndInstallCiscoVpnResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.DownloadAndInstallCiscoVpnResponse = _builder.build()

    /**
     * <code>.ch.ethz.netcenter.core.status.Status status</code>
     */
     public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      /**
       * When status was never set, this getter still returns the default Status instance, so use
       * hasStatus to tell an unset field from an empty one.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * <code>.ch.ethz.netcenter.core.status.Status status</code>
     */
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * <code>.ch.ethz.netcenter.core.status.Status status</code>
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      // Returns true after any setStatus, even one given a default Status, and false again after
      // clearStatus.
      return _builder.hasStatus()
    }
  }
}
