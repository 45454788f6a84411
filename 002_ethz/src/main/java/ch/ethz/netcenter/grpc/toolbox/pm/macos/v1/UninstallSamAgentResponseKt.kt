/*
 * Offers a builder DSL for UninstallSamAgentResponse, whose one field here is a status message.
 * Both uninstallSamAgentResponse and copy wrap a protobuf builder in Dsl. They then run the
 * caller's block, which sets, clears or checks status on that builder, and call _build.
 * statusOrNull reads status back as null when it was never set, instead of as a default instance.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * ```
 * Response message for uninstalling SAM agent.
 * ```
 */
@kotlin.jvm.JvmName("-initializeuninstallSamAgentResponse")
public inline fun uninstallSamAgentResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse.newBuilder()).apply { block() }._build()
/**
 * Dsl is the only member, and each of its accessors forwards straight to the wrapped builder, so
 * the Dsl keeps no state of its own.
 */
public object UninstallSamAgentResponseKt {
    // The private constructor means instances come only from _create, and ProtoDslMarker stops
    // nested DSL blocks from reaching an outer receiver's members implicitly.
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse.Builder
    ) {
        public companion object {
            /**
             * PublishedApi lets the public inline builder functions call this internal factory,
             * since their bodies are inlined into callers outside the module, and JvmSynthetic
             * hides it from Java.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse.Builder): Dsl = Dsl(builder)
        }

        /**
         * Must run after the block, because it freezes the builder's current state into an
         * immutable message.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse = _builder.build()

        /**
         * Status of the operation.
         */
        public var status: ch.ethz.netcenter.core.status.StatusOuterClass.Status
            @JvmName("getStatus")
            get() = _builder.getStatus()
            @JvmName("setStatus")
            set(value) {
                _builder.setStatus(value)
            }
        /**
         * Status of the operation.
         */
        public fun clearStatus() {
            // Unsets status, so hasStatus returns false afterwards.
            _builder.clearStatus()
        }
        /**
         * Status of the operation.
         *
         * @return Whether the status field is set.
         */
        public fun hasStatus(): kotlin.Boolean {
            // Tells an explicitly set status apart from an absent one, which getStatus alone
            // cannot do because it returns a default instance when unset.
            return _builder.hasStatus()
        }
    }
}
/**
 * For example, copy with clearStatus() on a response whose status is set yields a new response
 * without status, while the original keeps it.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse =
    ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Status of the operation.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
