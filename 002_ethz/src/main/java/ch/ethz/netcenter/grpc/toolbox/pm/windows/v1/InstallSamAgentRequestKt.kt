/*
 * Wraps an InstallSamAgentRequest builder in a scoped DSL object whose msiFile and orgUnit
 * properties read and write straight through to that builder. The companion's _create makes the
 * wrapper, and _build turns it into the message, so fields must be set before _build is called.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.PublishedApi

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object InstallSamAgentRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Windows.InstallSamAgentRequest.Builder
  ) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: Windows.InstallSamAgentRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Each call builds a new immutable message from the builder's current state, so later setter
     * calls do not change a result that was already built.
     */
    @PublishedApi
    internal fun _build(): Windows.InstallSamAgentRequest = _builder.build()

    /** The `msiFile` field. */
    public var msiFile: kotlin.String
      @JvmName("getMsiFile")
      get() = _builder.getMsiFile()
      @JvmName("setMsiFile")
      set(value) {
        _builder.setMsiFile(value)
      }
    /** Clears the `msiFile` field. */
    public fun clearMsiFile() {
      // Resets msiFile so that the built message carries the field's default value.
      _builder.clearMsiFile()
    }

    /** The `orgUnit` field. */
    public var orgUnit: kotlin.String
      @JvmName("getOrgUnit")
      get() = _builder.getOrgUnit()
      @JvmName("setOrgUnit")
      set(value) {
        _builder.setOrgUnit(value)
      }
    /** Clears the `orgUnit` field. */
    public fun clearOrgUnit() {
      _builder.clearOrgUnit()
    }
  }
}
