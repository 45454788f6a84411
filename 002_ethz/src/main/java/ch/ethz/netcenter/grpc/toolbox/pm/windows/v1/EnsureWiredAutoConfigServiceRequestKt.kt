/*
 * Wraps the builder of an EnsureWiredAutoConfigServiceRequest in a Kotlin DSL scope. No fields are
 * exposed here, so the wrapper can only be created over a builder and then turned into the
 * finished message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

object EnsureWiredAutoConfigServiceRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Calls build() on the wrapped builder once the caller's block has finished.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest = _builder.build()
  }
}
