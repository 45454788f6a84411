package ch.ethz.toolbox.backend.http

/**
 * Converts a Swagger [OS] to the local variant
 */
fun OS?.convertOS(): ch.ethz.toolbox.backend.OS? {
    // With no else branch, this when must cover every Swagger value, so a value added there stops
    // compilation until it is mapped here.
    return when (this) {
        OS.LINUX -> {
            ch.ethz.toolbox.backend.OS.LINUX
        }

        OS.UBUNTU -> {
            ch.ethz.toolbox.backend.OS.UBUNTU
        }

        OS.DEBIAN -> {
            ch.ethz.toolbox.backend.OS.DEBIAN
        }

        OS.FEDORA -> {
            ch.ethz.toolbox.backend.OS.FEDORA
        }

        OS.WINDOWS -> {
            ch.ethz.toolbox.backend.OS.WINDOWS
        }

        OS.MACOS -> {
            ch.ethz.toolbox.backend.OS.MACOS
        }

        OS.UNKNOWN -> {
            ch.ethz.toolbox.backend.OS.UNKNOWN
        }

        // A null input stays null rather than becoming UNKNOWN, so callers can tell an absent OS
        // from an unrecognized one.
        null -> {
            null
        }
    }
}

/**
 * Converts a client status string to the local [ch.ethz.toolbox.backend.ClientStatus],
 * falling back to UNKNOWN for unrecognized values
 */
fun convertClientStatus(clientStatus: String): ch.ethz.toolbox.backend.ClientStatus {
    // Matching is exact and case-sensitive, so "active" falls through to UNKNOWN.
    return when (clientStatus) {
        "SUSPENDING_NOTIFIED" -> {
            ch.ethz.toolbox.backend.ClientStatus.SUSPENDING_NOTIFIED
        }

        "SHUTTING_DOWN" -> {
            ch.ethz.toolbox.backend.ClientStatus.SHUTTING_DOWN
        }

        "UNKNOWN" -> {
            ch.ethz.toolbox.backend.ClientStatus.UNKNOWN
        }

        "SUSPENDING" -> {
            ch.ethz.toolbox.backend.ClientStatus.SUSPENDING
        }

        "INACTIVE" -> {
            ch.ethz.toolbox.backend.ClientStatus.INACTIVE
        }

        "SUSPENDED" -> {
            ch.ethz.toolbox.backend.ClientStatus.SUSPENDED
        }

        "ACTIVE" -> {
            ch.ethz.toolbox.backend.ClientStatus.ACTIVE
        }

        else -> {
            ch.ethz.toolbox.backend.ClientStatus.UNKNOWN
        }
    }
}
