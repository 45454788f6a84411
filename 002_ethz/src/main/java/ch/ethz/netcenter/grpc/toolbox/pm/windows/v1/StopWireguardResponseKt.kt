/*
 * Kotlin DSL for Windows.StopWireguardResponse, whose only field here is a status message, with
 * the top-level factory and copy in the same file as the Dsl. Both create a Dsl around a builder
 * via _create, run the caller's block to set or clear status, and call _build. The factory starts
 * from an empty builder, while copy starts from toBuilder() of the receiver. The builder is the
 * Dsl's only state, and hasStatus is the way to see whether status was set.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * If the block leaves status unset, the resulting response reports hasStatus as false.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@kotlin.jvm.JvmName("-initializestopWireguardResponse")
public inline fun stopWireguardResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StopWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StopWireguardResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.newBuilder()).apply { block() }._build()
/**
 * Response with only common Status
 */
public object StopWireguardResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse = _builder.build()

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
/**
 * The receiver is not changed; the result differs only where the block set or cleared status.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StopWireguardResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.StopWireguardResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
