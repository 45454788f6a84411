/*
 * Lists the lifecycle states a certificate can be in, each paired with a title-case alias, so
 * callers can show a label without formatting the constant name.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

/**
 * Status of a certificate.
 *
 */
enum class CertStatus(
    val alias: String
) {

    VALID(
        alias = "Valid"
    ),

    REVOKED(
        alias = "Revoked"
    ),

    ORDERED(
        alias = "Ordered"
    ),

    APPROVING(
        alias = "Approving"
    ),

    CREATING(
        alias = "Creating"
    ),

    DENIED(
        alias = "Denied"
    ),

    FAILED(
        alias = "Failed"
    ),

    OUTDATED(
        alias = "Outdated"
    )

}
