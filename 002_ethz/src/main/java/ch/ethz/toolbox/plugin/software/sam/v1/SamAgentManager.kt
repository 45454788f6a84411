/*
 * Contract for checking and changing SAM agent installation; install and uninstall report progress
 * through a Compose state.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.runtime.MutableState

interface SamAgentManager {
    fun isInstalled(): Boolean
    fun isScheduled(): Boolean
    suspend fun install(progress: MutableState<String>, orgUnit: String? = null): Error?
    suspend fun uninstall(progress: MutableState<String>): Boolean
}
