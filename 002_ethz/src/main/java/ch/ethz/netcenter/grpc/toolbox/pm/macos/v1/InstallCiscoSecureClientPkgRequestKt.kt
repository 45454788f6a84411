/*
 * Wraps the InstallCiscoSecureClientPkgRequest builder in a Kotlin DSL whose one property,
 * mountDir, reads and writes straight through to that builder. The file declares no factory or
 * copy function, so a Dsl is obtained only through _create.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

public object InstallCiscoSecureClientPkgRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest = _builder.build()

    public var mountDir: kotlin.String
      @JvmName("getMountDir")
      get() = _builder.getMountDir()
      @JvmName("setMountDir")
      set(value) {
        _builder.setMountDir(value)
      }
    /**
     * Resets mountDir on the builder to its protobuf default.
     */
    public fun clearMountDir() {
      _builder.clearMountDir()
    }
  }
}
