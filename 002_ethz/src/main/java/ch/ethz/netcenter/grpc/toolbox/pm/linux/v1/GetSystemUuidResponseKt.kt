/*
 * Wraps a GetSystemUuidResponse builder so that a block can fill in status and uuid. _create wraps
 * a builder and _build produces the message. Every accessor forwards to the one private builder
 * and keeps no copy.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetSystemUuidResponseKt {
  @Suppress("NAME_SHADOWING")
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.GetSystemUuidResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.GetSystemUuidResponse.Builder): Dsl =
        Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.GetSystemUuidResponse = _builder.build()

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
      // Reports presence of status. The getter alone returns a default Status when the field is
      // unset, so callers need this check to tell the two cases apart.
      return _builder.hasStatus()
    }

    /**
     * UUID
     */
    public var uuid: kotlin.String
      @JvmName("getUuid")
      get() = _builder.getUuid()
      @JvmName("setUuid")
      set(value) {
        _builder.setUuid(value)
      }
    /**
     * UUID
     */
    public fun clearUuid() {
      _builder.clearUuid()
    }
  }
}
