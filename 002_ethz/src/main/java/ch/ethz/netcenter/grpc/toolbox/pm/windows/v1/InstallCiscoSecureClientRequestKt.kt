/*
 * Wraps an InstallCiscoSecureClientRequest builder in a DSL whose one field is the msiFile string.
 * Factory functions hand _create a builder, run the caller's block against it, and finish with
 * _build.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object InstallCiscoSecureClientRequestKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Windows.InstallCiscoSecureClientRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Windows.InstallCiscoSecureClientRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Windows.InstallCiscoSecureClientRequest = _builder.build()

    /**
     * ```
     * path to the actual MSI file
     * ```
     */
     public var msiFile: kotlin.String
      @JvmName("getMsiFile")
      get() = _builder.getMsiFile()
      @JvmName("setMsiFile")
      set(value) {
        _builder.setMsiFile(value)
      }
    /**
     * ```
     * path to the actual MSI file
     * ```
     */
    public fun clearMsiFile() {
      // Resets msiFile to its default value, so a later read still returns a string and never
      // null.
      _builder.clearMsiFile()
    }
  }
}
