/*
 * Lets Kotlin code fill in an InstallNessusAgentPackageResponse through a scoped block. Dsl wraps
 * one mutable builder, its status accessors read and write that builder directly, and _build turns
 * the builder into the immutable message once the block ends.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

public object InstallNessusAgentPackageResponseKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse = _builder.build()

     /**
      * Reading status while it is unset gives protobuf's default Status rather than null, so use
      * hasStatus to tell the two apart.
      */
     public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.status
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
