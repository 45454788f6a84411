/*
 * Wraps the response builder in a Kotlin DSL through which a block can set, read, clear or test
 * the single status field. A Dsl is made only by _create around a builder passed in. The caller's
 * block changes that builder through the Dsl, and _build then turns it into the immutable message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import com.google.protobuf.kotlin.ProtoDslMarker

object ImportRootCertificatesResponseKt
{
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    public class Dsl private constructor(private val _builder: Linux.ImportRootCertificatesResponse.Builder)
    {
        public companion object
        {
            // Marked @PublishedApi so that public inline builder functions, whose bodies are
            // copied into callers, can still reach this internal factory.
            @PublishedApi
            internal fun _create(builder: Linux.ImportRootCertificatesResponse.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): Linux.ImportRootCertificatesResponse = _builder.build()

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

        /**
         * Needed because reading status when it was never set gives a default Status rather than
         * null, so only this check tells set from unset.
         */
        public fun hasStatus(): Boolean {
            return _builder.hasStatus()
        }
    }
}
