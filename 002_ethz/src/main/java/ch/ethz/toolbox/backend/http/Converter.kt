/*
 * Maps values into the local OS and ClientStatus types: OS values pass through unchanged,
 * including null, while status strings are matched exactly and anything unrecognized becomes
 * UNKNOWN.
 */
package ch.ethz.toolbox.backend.http

/**
 * Converts a Swagger [OS] to the local variant
 */
fun convertOS(os: OS?): OS? {
    // With no else branch, this when must name every OS value plus null to compile, so a new OS
    // constant needs its own branch here.
    return when (os) {
        OS.LINUX -> {
            OS.LINUX
        }

        OS.UBUNTU -> {
            OS.UBUNTU
        }

        OS.DEBIAN -> {
            OS.DEBIAN
        }

        OS.FEDORA -> {
            OS.FEDORA
        }

        OS.WINDOWS -> {
            OS.WINDOWS
        }

        OS.MACOS -> {
            OS.MACOS
        }

        OS.UNKNOWN -> {
            OS.UNKNOWN
        }

        null -> {
            null
        }
    }
}

/**
 * Converts a client status string to the local [ClientStatus],
 * falling back to UNKNOWN for unrecognized values
 */
fun convertClientStatus(clientStatus: String): ClientStatus {
    // Matching is exact and case-sensitive, so "active" or an empty string falls through to
    // UNKNOWN.
    return when (clientStatus) {
        "SUSPENDING_NOTIFIED" -> {
            ClientStatus.SUSPENDING_NOTIFIED
        }

        "SHUTTING_DOWN" -> {
            ClientStatus.SHUTTING_DOWN
        }

        "UNKNOWN" -> {
            ClientStatus.UNKNOWN
        }

        "SUSPENDING" -> {
            ClientStatus.SUSPENDING
        }

        "INACTIVE" -> {
            ClientStatus.INACTIVE
        }

        "SUSPENDED" -> {
            ClientStatus.SUSPENDED
        }

        "ACTIVE" -> {
            ClientStatus.ACTIVE
        }

        else -> {
            ClientStatus.UNKNOWN
        }
    }
}
