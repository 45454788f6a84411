/*
 * Provides a Kotlin DSL over the GetNessusAgentVersionResponse protobuf builder, with two message
 * fields, status and version. Reads and writes go straight to the wrapped builder, and _build
 * turns it into an immutable message. copy starts from toBuilder() of the receiver, applies the
 * block and builds, which leaves the receiver untouched. The OrNull extensions map unset fields to
 * null.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object GetNessusAgentVersionResponseKt {
  /**
   * ProtoDslMarker is a DslMarker, so inside a nested DSL block the members of the outer Dsl
   * cannot be reached implicitly.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse = _builder.build()

    /**
     * <code>.ch.ethz.netcenter.core.status.Status status;</code>
     */
     public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
      /**
       * The getter and setter keep the JVM names getStatus and setStatus, which match the Java
       * builder API.
       */
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    /**
     * <code>.ch.ethz.netcenter.core.status.Status status;</code>
     */
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * <code>.ch.ethz.netcenter.core.status.Status status;</code>
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    /**
     * <code>.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.NessusAgentVersion version;</code>
     */
     public var version: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion
      /**
       * When version is unset, this returns the default NessusAgentVersion instance rather than
       * null, so check hasVersion before relying on the value.
       */
      @JvmName("getVersion")
      get() = _builder.getVersion()
      @JvmName("setVersion")
      set(value) {
        _builder.setVersion(value)
      }
    /**
     * <code>.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.NessusAgentVersion version;</code>
     */
    public fun clearVersion() {
      // After clearing, hasVersion is false again and a later read returns the default instance.
      _builder.clearVersion()
    }
    /**
     * <code>.ch.ethz.netcenter.grpc.toolbox.pm.common.v1.NessusAgentVersion version;</code>
     * @return Whether the version field is set.
     */
    public fun hasVersion(): kotlin.Boolean {
      return _builder.hasVersion()
    }

  }
}
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.GetNessusAgentVersionResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
/**
 * Combines hasVersion and getVersion so that callers get null for an unset field instead of a
 * default value.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponseOrBuilder.versionOrNull: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion?
  get() = if (hasVersion()) getVersion() else null
