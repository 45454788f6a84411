/*
 * Wraps an InstallVpnProfileRequest builder in a DSL whose profile property holds a
 * Common.VpnProfile message. Every accessor delegates to the builder, and _build turns the
 * accumulated state into the request.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common

import kotlin.PublishedApi

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object InstallVpnProfileRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Windows.InstallVpnProfileRequest.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: Windows.InstallVpnProfileRequest.Builder): Dsl = Dsl(builder)
    }

    @PublishedApi
    internal fun _build(): Windows.InstallVpnProfileRequest = _builder.build()

    /**
     * The `profile` field.
     */
     public var profile: Common.VpnProfile
      /**
       * Gives the default VpnProfile when the field is unset rather than null, so check hasProfile
       * first when absence matters.
       */
      @JvmName("getProfile")
      get() = _builder.getProfile()
      @JvmName("setProfile")
      set(value) {
        // Replaces the whole profile message; to change one nested field, copy the current profile
        // and assign the result.
        _builder.setProfile(value)
      }
    /**
     * Clears the `profile` field.
     */
    public fun clearProfile() {
      _builder.clearProfile()
    }
    /**
     * @return Whether the profile field is set.
     */
    public fun hasProfile(): Boolean {
      return _builder.hasProfile()
    }
  }
}
