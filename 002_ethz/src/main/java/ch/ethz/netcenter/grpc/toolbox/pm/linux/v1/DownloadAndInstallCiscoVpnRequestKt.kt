/*
 * Lets Kotlin code set the single mirror_base_url field of a DownloadAndInstallCiscoVpnRequest
 * with property syntax. _create wraps a builder, the caller's block edits it, and _build returns
 * the finished request.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class) @androidx.compose.runtime.internal.StabilityInferred(parameters = 1)
public object DownloadAndInstallCiscoVpnRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker @androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
  public class Dsl private constructor(
    private val _builder: Linux.DownloadAndInstallCiscoVpnRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.DownloadAndInstallCiscoVpnRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.DownloadAndInstallCiscoVpnRequest = _builder.build()

    /**
     * <code>string mirror_base_url</code>
     */
     public var mirrorBaseUrl: kotlin.String
      @JvmName("getMirrorBaseUrl")
      get() = _builder.getMirrorBaseUrl()
      @JvmName("setMirrorBaseUrl")
      set(value) {
        _builder.setMirrorBaseUrl(value)
      }
    /**
     * <code>string mirror_base_url</code>
     */
    public fun clearMirrorBaseUrl() {
      // Resets the field to its proto3 default, so a block passed to copy can drop a value taken
      // from the source message.
      _builder.clearMirrorBaseUrl()
    }
  }
}
