/*
 * Exposes the install response's status field through a Kotlin DSL, in which a block may assign,
 * read, clear or check it. Each Dsl wraps a single builder handed to _create. After the caller's
 * block has run, _build produces the immutable message from that builder.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object InstallCiscoSecureClientResponseKt
{
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    public class Dsl private constructor(private val _builder: Linux.InstallCiscoSecureClientResponse.Builder)
    {
        public companion object
        {
            @PublishedApi
            internal fun _create(builder: Linux.InstallCiscoSecureClientResponse.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): Linux.InstallCiscoSecureClientResponse = _builder.build()

        /**
         * When unset, this returns a default Status rather than null; use hasStatus, or
         * statusOrNull on the message, to tell the two cases apart.
         */
        public var status: StatusOuterClass.Status
            @JvmName("getStatus")
            get() = _builder.getStatus()
            @JvmName("setStatus")
            set(value) {
                _builder.setStatus(value)
            }

        public fun clearStatus() {
            _builder.clearStatus()
        }

        public fun hasStatus(): Boolean {
            return _builder.hasStatus()
        }
    }
}
