/*
 * Wraps the agent package request builder in a Kotlin DSL that exposes its package path for
 * reading, assignment and clearing. _create ties a Dsl to a supplied builder and _build yields the
 * finished request. Both are reached from public inline helpers, which is why they are
 * @PublishedApi.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object InstallNessusAgentPackageRequestKt
{
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    public class Dsl private constructor(private val _builder: Linux.InstallNessusAgentPackageRequest.Builder)
    {
        public companion object
        {
            @PublishedApi
            internal fun _create(builder: Linux.InstallNessusAgentPackageRequest.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): Linux.InstallNessusAgentPackageRequest = _builder.build()

        public var packagePath: kotlin.String
            @JvmName("getPackagePath")
            get() = _builder.getPackagePath()
            @JvmName("setPackagePath")
            set(value) {
                _builder.setPackagePath(value)
            }

        /**
         * Clearing resets the path to the field default; with no has-method, that state looks the
         * same as assigning the default.
         */
        public fun clearPackagePath() {
            _builder.clearPackagePath()
        }
    }
}
