/*
 * Builds or changes a NessusAgentVersion message with three integer fields, major, minor and
 * patch, through a Kotlin receiver block. nessusAgentVersion starts from a new builder and copy
 * starts from toBuilder; the block sets fields on the wrapped builder before _build produces the
 * message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

@Suppress("NAME_SHADOWING")
@kotlin.jvm.JvmName("-initializenessusAgentVersion")
inline fun nessusAgentVersion(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.NessusAgentVersionKt.Dsl.() -> Unit): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.NessusAgentVersionKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion.newBuilder()).apply { block() }._build()
/**
 * Untouched fields carry over: copying a 10.2.1 version with the block patch = 3 yields 10.2.3,
 * and the original still reads 10.2.1.
 */
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.NessusAgentVersionKt.Dsl.() -> Unit): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.NessusAgentVersionKt.Dsl._create(this.toBuilder()).apply { block() }._build()
object NessusAgentVersionKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion.Builder
  ) {
    /**
     * Construction goes only through _create, because the inline top-level functions need a
     * published way into the private constructor.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion = _builder.build()

    var major: kotlin.Int
      @JvmName("getMajor")
      get() = _builder.getMajor()
      @JvmName("setMajor")
      set(value) {
        _builder.setMajor(value)
      }
      /**
       * Resets major to the field default, as if it had never been set.
       */
      @kotlin.jvm.JvmName("clearMajor")
      fun clearMajor() {
        _builder.clearMajor()
      }

    var minor: kotlin.Int
      @JvmName("getMinor")
      get() = _builder.getMinor()
      @JvmName("setMinor")
      set(value) {
        _builder.setMinor(value)
      }
      @kotlin.jvm.JvmName("clearMinor")
      fun clearMinor() {
        _builder.clearMinor()
      }

    var patch: kotlin.Int
      @JvmName("getPatch")
      get() = _builder.getPatch()
      @JvmName("setPatch")
      set(value) {
        _builder.setPatch(value)
      }
      @kotlin.jvm.JvmName("clearPatch")
      fun clearPatch() {
        _builder.clearPatch()
      }
  }
}
