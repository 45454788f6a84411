/*
 * Provides a Kotlin builder DSL for the set-autostart response, which holds a status message. The
 * factory function and copy both wrap a builder in a Dsl, run the caller's block on it and build
 * the result. The factory starts from a fresh builder, and copy starts from toBuilder of an
 * existing response. The Dsl's status, clearStatus and hasStatus delegate to that builder, and
 * statusOrNull, defined outside the class, turns an unset status into null.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Response message for the SetAutostart call.
 */
@kotlin.jvm.JvmName("-initializesetAutostartResponse")
public inline fun setAutostartResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse.newBuilder()).apply { block() }._build()
public object SetAutostartResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from whatever the block left in the builder; an untouched builder yields a response
     * with no status set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse = _builder.build()

    /**
     * The status of the SetAutostart call.
     */
    public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * The status of the SetAutostart call.
     */
    public fun clearStatus() {
      // After clearing, hasStatus returns false and reading status gives the default instance
      // again.
      _builder.clearStatus()
    }
    /**
     * The status of the SetAutostart call.
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }
  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.SetAutostartResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Checks hasStatus first because the generated getter returns a default instance, not null; for
 * example, a response from setAutostartResponse {} gives null here.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
