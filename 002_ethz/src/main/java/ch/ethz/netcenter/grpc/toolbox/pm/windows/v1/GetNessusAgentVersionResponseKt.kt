/*
 * Builds and edits GetNessusAgentVersionResponse messages, which carry a Status and a
 * NessusAgentVersion. Callers go through getNessusAgentVersionResponse or copy. Both hand a
 * protobuf builder to Dsl, run the caller's block on it, and then build the message. Dsl's
 * properties read and write that builder directly. The statusOrNull and versionOrNull extensions
 * work on both messages and builders, and they tell an unset field apart from a set one.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

@kotlin.jvm.JvmName("-initializegetNessusAgentVersionResponse")
inline fun getNessusAgentVersionResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse.newBuilder()).apply { block() }._build()
object GetNessusAgentVersionResponseKt {
  // Each Dsl wraps a single builder, and only _create can supply it. The marker annotation stops
  // nested DSL blocks from implicitly reaching this receiver.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse = _builder.build()

    /**
     * Reading an unset field through this property gives the protobuf default Status rather than
     * null. Use hasStatus or statusOrNull to tell the two apart.
     */
    var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    var version: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion
      @JvmName("getVersion")
      get() = _builder.getVersion()
      @JvmName("setVersion")
      set(value) {
        _builder.setVersion(value)
      }
    /**
     * After clearing, hasVersion returns false until a version is assigned again.
     */
    fun clearVersion() {
      _builder.clearVersion()
    }
    /**
     * @return Whether the version field is set.
     */
    fun hasVersion(): kotlin.Boolean {
      return _builder.hasVersion()
    }
  }
}
inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.GetNessusAgentVersionResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Checks hasStatus first, so an unset field comes back as null instead of a default instance. For
 * example, a response built with only version set gives null here.
 */
val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponseOrBuilder.versionOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion?
  get() = if (hasVersion()) getVersion() else null
