/*
 * Wraps the agent install request builder so a block can set or clear its four string fields:
 * msiFile, groups, server and key. Each property reads and writes the builder directly, so the Dsl
 * keeps no state of its own. _create must wrap a builder before the block runs, and _build then
 * turns the result into an immutable message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import com.google.protobuf.kotlin.ProtoDslMarker

object InstallNessusAgentRequestKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Windows.InstallNessusAgentRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Windows.InstallNessusAgentRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Windows.InstallNessusAgentRequest = _builder.build()

    var msiFile: kotlin.String
      @JvmName("getMsiFile")
      get() = _builder.getMsiFile()
      @JvmName("setMsiFile")
      set(value) {
        _builder.setMsiFile(value)
      }
    fun clearMsiFile() {
      _builder.clearMsiFile()
    }

    var groups: kotlin.String
      @JvmName("getGroups")
      get() = _builder.getGroups()
      @JvmName("setGroups")
      set(value) {
        _builder.setGroups(value)
      }
    fun clearGroups() {
      _builder.clearGroups()
    }

    var server: kotlin.String
      @JvmName("getServer")
      get() = _builder.getServer()
      @JvmName("setServer")
      set(value) {
        _builder.setServer(value)
      }
    fun clearServer() {
      _builder.clearServer()
    }

    /**
     * Clearing resets the field to its default, so the next read returns that default rather than
     * null.
     */
    var key: kotlin.String
      @JvmName("getKey")
      get() = _builder.getKey()
      @JvmName("setKey")
      set(value) {
        _builder.setKey(value)
      }
    fun clearKey() {
      _builder.clearKey()
    }
  }
}
