/*
 * Provides a Kotlin builder DSL for the remove-network-profile response, whose one shown field is
 * a status message. A response is made either from an empty builder or, through copy, from a
 * builder of an existing response. The caller's block edits the Dsl, whose status property, clear
 * and has calls all go straight to that builder, and the result is built at the end. The
 * statusOrNull extension lets readers tell an unset status from a default one.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Response message for the RemoveNetworkProfile call.
 */
@kotlin.jvm.JvmName("-initializeremoveNetworkProfileResponse")
public inline fun removeNetworkProfileResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse.newBuilder()).apply { block() }._build()
public object RemoveNetworkProfileResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse = _builder.build()

    /**
     * The status of the RemoveNetworkProfile call.
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      /**
       * Reading an unset message field returns its default instance rather than null, so hasStatus
       * is the way to tell unset from empty.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * The status of the RemoveNetworkProfile call.
     */
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * The status of the RemoveNetworkProfile call.
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null when status is unset, for example on a response built with an empty block; it works
 * on both messages and builders through the OrBuilder type.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
