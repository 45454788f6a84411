/*
 * Holds an InstallVpnProfileResponse.Builder inside Dsl so a receiver block can set, read, clear
 * or test the status field. A Dsl can only be made through _create, and _build turns the builder
 * into the message; the inline top-level builders call both.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val response = installVpnProfileResponse {
 * }
 * ```
 */
public object InstallVpnProfileResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse = _builder.build()

    /**
     * If status is unset, reading it gives the builder's default, so only hasStatus shows whether
     * it was set.
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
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
