package ch.ethz.toolbox.device

import java.nio.file.Files
import java.nio.file.Paths

/** LaunchAgent label, install-dir name and systemd unit of the V2 agent. */
const val TOOLBOX_V2_AGENT_LABEL: String = "ch.ethz.toolbox.agent"
const val TOOLBOX_V2_AGENT_DIR: String = "eth-toolbox-agent"
const val TOOLBOX_V2_SYSTEMD_UNIT: String = "eth-toolbox-agent.service"

const val MANAGED_BY_TOOLBOX_V2_MESSAGE: String =
    "Network certificates on this device are managed by ETH Toolbox V2. This ETH Toolbox no longer " +
        "requests, renews or revokes certificates or installs network profiles."

const val TRUSTNIX_MANAGED_BY_TOOLBOX_V2_MESSAGE: String =
    "ETH Toolbox V2 is installed on this device. Trustnix requests from this ETH Toolbox use your " +
        "login only and send no client certificate."

/** Best-effort: a check that throws reads as "not present". */
internal fun defaultFileExists(path: String): Boolean =
    runCatching { Files.exists(Paths.get(path)) }.getOrDefault(false)

/** Best-effort: a check that throws reads as "not missing". */
internal fun defaultFileMissing(path: String): Boolean =
    runCatching { Files.notExists(Paths.get(path)) }.getOrDefault(false)

/** Returns `null` when the file can't be read. */
internal fun defaultReadFile(path: String): String? =
    runCatching { Files.readString(Paths.get(path)) }.getOrNull()

/**
 * Shared presence-and-target check for one registration: a registration
 * without a known executable is Present; otherwise it is Orphaned iff its
 * registered executable no longer exists.
 */
fun checkRegistration(
    registration: String,
    executable: String?,
    fileMissing: (String) -> Boolean,
): RegistrationCheck = when {
    // Without a known executable there is nothing to test, so it never counts as orphaned.
    executable == null -> RegistrationCheck.Present("$registration (executable unknown)")
    // The default missing check gives false when the status can't be determined, so that
    // registration stays Present.
    fileMissing(executable) -> RegistrationCheck.Orphaned(registration, executable)
    else -> RegistrationCheck.Present("$registration -> $executable")
}
