/*
 * Implements SamAgentManager with fixed answers that never touch the system: both status checks
 * return false, install and uninstall set progress to "Unimplemented", install returns null and
 * uninstall returns false.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import androidx.compose.runtime.MutableState

class LinuxSamAgentManager : SamAgentManager {

    override fun isInstalled(): Boolean {
        return false
    }

    override fun isScheduled(): Boolean {
        return false
    }

    override suspend fun install(progress: MutableState<String>): Error? {
        progress.value = "Unimplemented"

        // TODO: Implement
        return null
    }

    override suspend fun uninstall(progress: MutableState<String>): Boolean {
        progress.value = "Unimplemented"

        // TODO: Implement
        return false
    }
}
