/*
 * Lets Kotlin code fill a CertificateFile message with property syntax instead of builder calls.
 * The top-level functions wrap a builder with _create, run the caller's block on it, then call
 * _build. Every read, write or clear acts on that one builder, so a value set earlier in the block
 * is seen by later reads in the same block.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class) @androidx.compose.runtime.internal.StabilityInferred(parameters = 1)
public object CertificateFileKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker @androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
  public class Dsl private constructor(
    private val _builder: Linux.CertificateFile.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.CertificateFile.Builder): Dsl = Dsl(builder)
    }

    /**
     * PublishedApi lets public inline functions in other files call this internal method, and
     * JvmSynthetic hides it from Java callers.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.CertificateFile = _builder.build()

    /**
     * <code>string file_name</code>
     */
     public var fileName: kotlin.String
      @JvmName("getFileName")
      get() = _builder.getFileName()
      @JvmName("setFileName")
      set(value) {
        _builder.setFileName(value)
      }
    /**
     * <code>string file_name</code>
     */
    public fun clearFileName() {
      _builder.clearFileName()
    }

    /**
     * <code>string pem_content</code>
     */
     public var pemContent: kotlin.String
      @JvmName("getPemContent")
      get() = _builder.getPemContent()
      @JvmName("setPemContent")
      set(value) {
        _builder.setPemContent(value)
      }
    /**
     * <code>string pem_content</code>
     */
    public fun clearPemContent() {
      _builder.clearPemContent()
    }
  }
}
