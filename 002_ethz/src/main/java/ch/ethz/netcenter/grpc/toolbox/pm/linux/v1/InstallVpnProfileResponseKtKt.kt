package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

/**
 * Constructs a [Linux.InstallVpnProfileResponse] using the [InstallVpnProfileResponseKt.Dsl] Kotlin DSL.
 * ```
 * val installVpnProfileResponse = installVpnProfileResponse {
 *   // ...
 * }
 * ```
 */
