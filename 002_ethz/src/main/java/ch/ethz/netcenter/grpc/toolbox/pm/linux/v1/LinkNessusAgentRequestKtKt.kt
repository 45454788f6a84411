package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Constructs a [Linux.LinkNessusAgentRequest] using the [LinkNessusAgentRequestKt.Dsl] Kotlin DSL.
 * ```
 * val linkNessusAgentRequest = linkNessusAgentRequest {
 *   // ...
 * }
 * ```
 */
