/*
 * Holds the block API for GetSystemUuidRequest. Its Dsl exposes no field accessors, so a block can
 * set nothing and _build simply returns the builder's message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetSystemUuidRequestKt {
  @Suppress("NAME_SHADOWING")
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.GetSystemUuidRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.GetSystemUuidRequest.Builder): Dsl =
        Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.GetSystemUuidRequest = _builder.build()
  }
}
