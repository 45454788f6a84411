/*
 * Builds LinkNessusAgentResponse messages. linkNessusAgentResponse starts from an empty builder,
 * and copy starts from this message's toBuilder(). Both run the Dsl block and then _build.
 * statusOrNull gives the status field as nullable.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Examples:
 * ```
 * val response = linkNessusAgentResponse {
 * }
 * ```
 */
@kotlin.jvm.JvmName("-initializelinkNessusAgentResponse")
public inline fun linkNessusAgentResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse.newBuilder()).apply { block() }._build()
/**
 * The source message is left as it is; untouched fields carry over into the copy.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.LinkNessusAgentResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null when hasStatus() is false, so callers do not get a default Status in its place.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
