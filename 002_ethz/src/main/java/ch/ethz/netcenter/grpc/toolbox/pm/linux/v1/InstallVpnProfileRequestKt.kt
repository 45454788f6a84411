/*
 * Wraps an InstallVpnProfileRequest builder so a Kotlin block can set, clear or test the VPN
 * profile it carries, with _build finishing the request after the block returns.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

public object InstallVpnProfileRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest.Builder
  ) {
    /**
     * _create and _build are internal but marked PublishedApi, so the public inline functions can
     * call them from code inlined into other modules.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest = _builder.build()

    /**
     * The VPN profile to install.
     */
     public var profile: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile
      /**
       * Reading profile before it is set yields the default VpnProfile, not null.
       */
      @JvmName("getProfile")
      get() = _builder.profile
      @JvmName("setProfile")
      set(value) {
        _builder.setProfile(value)
      }
    /**
     * The VPN profile to install.
     */
    public fun clearProfile() {
      _builder.clearProfile()
    }
    /**
     * The VPN profile to install.
     * @return Whether the profile field is set.
     */
    public fun hasProfile(): kotlin.Boolean {
      return _builder.hasProfile()
    }
  }
}
