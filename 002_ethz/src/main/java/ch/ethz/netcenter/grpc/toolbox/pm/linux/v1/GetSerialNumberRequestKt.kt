/*
 * Provides a Kotlin DSL wrapper for GetSerialNumberRequest, a message with no fields, so the Dsl
 * only creates and builds. Both the builder function and copy go through _create and then _build.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object GetSerialNumberRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest = _builder.build()
  }
}
/**
 * toBuilder copies the receiver's contents into a new builder. Because the Dsl has no setters, the
 * result equals the receiver.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetSerialNumberRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
