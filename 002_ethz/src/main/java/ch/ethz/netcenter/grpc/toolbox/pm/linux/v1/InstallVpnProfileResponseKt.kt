/*
 * Lets Kotlin code build or copy a Linux.InstallVpnProfileResponse by running a block against a
 * Dsl that wraps the message's builder. installVpnProfileResponse starts from a new builder and
 * copy starts from toBuilder of an existing message; both call _build only once the block returns.
 * The Dsl keeps no state of its own, so every property read or write goes straight to the wrapped
 * builder.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass

@kotlin.jvm.JvmName("-initializeinstallVpnProfileResponse")
public inline fun installVpnProfileResponse(block: InstallVpnProfileResponseKt.Dsl.() -> kotlin.Unit): Linux.InstallVpnProfileResponse =
  InstallVpnProfileResponseKt.Dsl._create(Linux.InstallVpnProfileResponse.newBuilder()).apply { block() }._build()
public object InstallVpnProfileResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.InstallVpnProfileResponse.Builder
  ) {
    public companion object {
      /**
       * This is internal but marked PublishedApi, so the public inline functions can still call it
       * after they are inlined into the caller's code.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.InstallVpnProfileResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.InstallVpnProfileResponse = _builder.build()

     public var status: StatusOuterClass.Status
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
@kotlin.jvm.JvmSynthetic
public inline fun Linux.InstallVpnProfileResponse.copy(block: InstallVpnProfileResponseKt.Dsl.() -> kotlin.Unit): Linux.InstallVpnProfileResponse =
  InstallVpnProfileResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when status was never set, where getStatus would give back a default Status, so
 * callers can tell an unset field from an empty one.
 */
public val Linux.InstallVpnProfileResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
