package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.runtime.MutableState

class LinuxSamAgentManager: SamAgentManager {
    override fun isInstalled(): Boolean {
        return false
    }

    override fun isScheduled(): Boolean {
        return false
    }

    override suspend fun install(progress: MutableState<String>, orgUnit: String?): Error? {
        progress.value = "Unimplemented"
        // Null is the no-error result, the same value the macOS install returns on success.
        return null
    }

    override suspend fun uninstall(progress: MutableState<String>): Boolean {
        progress.value = "Unimplemented"
        return false
    }
}
