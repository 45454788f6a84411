/*
 * Result of a registration check: a found marker, or a registration whose target executable is
 * missing.
 */
package ch.ethz.toolbox.device

sealed interface RegistrationCheck {
    data class Present(val marker: String) : RegistrationCheck
    data class Orphaned(val registration: String, val executable: String) : RegistrationCheck {
        val description: String get() = "$registration -> $executable (missing)"
    }
}
