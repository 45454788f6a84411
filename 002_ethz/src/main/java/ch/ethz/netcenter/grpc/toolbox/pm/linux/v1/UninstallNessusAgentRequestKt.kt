/*
 * Provides the DSL wrapper for UninstallNessusAgentRequest, which has no settable fields, so the
 * DSL only carries a builder from _create to _build.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.PublishedApi

public object UninstallNessusAgentRequestKt {
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest.Builder): Dsl = Dsl(builder)
    }

    @PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest = _builder.build()
  }
}
