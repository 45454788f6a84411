/*
 * Wraps an InstallNessusAgentPackageRequest builder in a Dsl so a Kotlin block can assign pkgPath
 * as a property. _create attaches a builder, and reads and writes of pkgPath go straight to it.
 * _build then produces the message from whatever the builder holds at that point.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

public object InstallNessusAgentPackageRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest = _builder.build()

     public var pkgPath: kotlin.String
      @JvmName("getPkgPath")
      get() = _builder.getPkgPath()
      @JvmName("setPkgPath")
      set(value) {
        _builder.setPkgPath(value)
      }
    /**
     * Resets pkgPath to its default value.
     */
    public fun clearPkgPath() {
      _builder.clearPkgPath()
    }
  }
}
