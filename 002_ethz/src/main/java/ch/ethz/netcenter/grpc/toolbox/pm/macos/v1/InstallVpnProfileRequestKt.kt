/*
 * Puts a Kotlin Dsl in front of an InstallVpnProfileRequest builder so a block can assign profile,
 * a Common.VpnProfile message, with property syntax. _create links the Dsl to a builder, reads and
 * writes go through that builder, and _build yields the request.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

public object InstallVpnProfileRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest = _builder.build()

     /**
      * Reading an unset profile yields the VpnProfile default instance; use hasProfile to tell
      * that apart from a value that was set.
      */
     public var profile: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile
      @JvmName("getProfile")
      get() = _builder.getProfile()
      @JvmName("setProfile")
      set(value) {
        _builder.setProfile(value)
      }
    public fun clearProfile() {
      _builder.clearProfile()
    }
    /**
     * @return Whether the profile field is set.
     */
    public fun hasProfile(): kotlin.Boolean {
      return _builder.hasProfile()
    }
  }
}
