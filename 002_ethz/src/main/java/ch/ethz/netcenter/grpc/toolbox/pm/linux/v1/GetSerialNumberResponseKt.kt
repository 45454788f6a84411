/*
 * Wraps a GetSerialNumberResponse builder in a scoped block API: _create takes a builder, the
 * block changes it through status and serialNumber, and _build turns it into a message. Every
 * read, write and clear goes straight to that one private builder, so the Dsl keeps no state of
 * its own.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetSerialNumberResponseKt {
  @Suppress("NAME_SHADOWING")
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Linux.GetSerialNumberResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Linux.GetSerialNumberResponse.Builder): Dsl =
        Dsl(builder)
    }

    /**
     * Calls build() on the builder, so the message holds every write the block made before this
     * call.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Linux.GetSerialNumberResponse = _builder.build()

    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        // Stores the message as given. A later clearStatus makes hasStatus report false again.
        _builder.setStatus(value)
      }
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      // Reports presence of status. The getter cannot do this because it returns a default Status
      // when the field is unset.
      return _builder.hasStatus()
    }

    /**
     * Serial number
     */
    public var serialNumber: kotlin.String
      @JvmName("getSerialNumber")
      get() = _builder.getSerialNumber()
      @JvmName("setSerialNumber")
      set(value) {
        _builder.setSerialNumber(value)
      }
    /**
     * Serial number
     */
    public fun clearSerialNumber() {
      _builder.clearSerialNumber()
    }
  }
}
