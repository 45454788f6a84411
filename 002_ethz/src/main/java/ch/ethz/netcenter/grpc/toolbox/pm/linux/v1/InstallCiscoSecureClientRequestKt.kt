/*
 * Wraps the request builder in a Kotlin DSL for its one field, the installer path, which a block
 * can read, assign or clear. The Dsl exists only around a builder passed to _create, and _build
 * must run after the block to get the immutable request.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object InstallCiscoSecureClientRequestKt
{
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    public class Dsl private constructor(private val _builder: Linux.InstallCiscoSecureClientRequest.Builder)
    {
        public companion object
        {
            @PublishedApi
            internal fun _create(builder: Linux.InstallCiscoSecureClientRequest.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): Linux.InstallCiscoSecureClientRequest = _builder.build()

        public var installerPath: kotlin.String
            @JvmName("getInstallerPath")
            get() = _builder.getInstallerPath()
            @JvmName("setInstallerPath")
            set(value) {
                _builder.setInstallerPath(value)
            }

        /**
         * There is no has-method for this field, so after clearing, reads return the field default
         * and cannot be told apart from an explicit assignment of that value.
         */
        public fun clearInstallerPath() {
            _builder.clearInstallerPath()
        }
    }
}
