/*
 * Provides a Kotlin builder DSL for the remove-network-profile request message. The top-level
 * function starts from an empty protobuf builder, while copy starts from toBuilder() of an
 * existing message. Both wrap the builder in a Dsl, run the caller's block against it, then build.
 * The Dsl keeps the builder private and exposes the identifier field as a property that reads and
 * writes straight through to it.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Request message for the RemoveNetworkProfile call.
 */
@kotlin.jvm.JvmName("-initializeremoveNetworkProfileRequest")
public inline fun removeNetworkProfileRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest.newBuilder()).apply { block() }._build()
public object RemoveNetworkProfileRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds an immutable message from the builder's current state; the factory and copy each call
     * it once, after the block has run.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest = _builder.build()

    /**
     * The identifier of the profile that will be removed.
     */
    public var identifier: kotlin.String
      @JvmName("getIdentifier")
      get() = _builder.getIdentifier()
      @JvmName("setIdentifier")
      set(value) {
        _builder.setIdentifier(value)
      }
    /**
     * The identifier of the profile that will be removed.
     */
    public fun clearIdentifier() {
      _builder.clearIdentifier()
    }
  }
}
/**
 * The receiver message is left unchanged, because edits go to a builder taken from it; for
 * example, copy { identifier = "x" } returns a new message whose other fields match the original.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.RemoveNetworkProfileRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
