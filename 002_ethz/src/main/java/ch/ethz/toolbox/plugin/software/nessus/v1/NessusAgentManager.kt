/*
 * Declares the Nessus agent operations the screens call: status checks, and install and uninstall,
 * which report progress through a shared Compose text state.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.device.NessusVersion

interface NessusAgentManager {
    val uuid: String
    val version: NessusVersion
    fun isInstalled(): Boolean
    fun isConnected(): Boolean
    fun isRunning(): Boolean
    suspend fun install(progress: MutableState<String>): Error?
    suspend fun uninstall(progress: MutableState<String>): Boolean
}
