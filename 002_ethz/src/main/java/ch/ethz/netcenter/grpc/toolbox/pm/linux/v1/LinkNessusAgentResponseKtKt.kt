package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Constructs a [Linux.LinkNessusAgentResponse] using the [LinkNessusAgentResponseKt.Dsl] Kotlin DSL.
 * ```
 * val linkNessusAgentResponse = linkNessusAgentResponse {
 *   // ...
 * }
 * ```
 */
