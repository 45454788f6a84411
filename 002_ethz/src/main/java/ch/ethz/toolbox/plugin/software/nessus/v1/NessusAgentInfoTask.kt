/*
 * Keeps the stored Nessus agent record in step with the local agent whenever the scheduler
 * delivers one of four subscribed events, provided an authenticated user is present. Each run
 * reads the record from NessusStore on the IO dispatcher. It then asks NessusAgentManager whether
 * the agent is installed and running, derives an AgentStatus, fills in a missing uuid or version
 * when the agent is installed, and writes the record back. A failed store read ends the run with
 * nothing written.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NessusAgentInfoTask(
    configurationManager: ConfigurationManager,
    private val authenticationStore: AuthenticationStore,
    private val nessusStore: NessusStore,
    private val nessus: NessusAgentManager,
) : PluginTask(configurationManager, nessusPluginId, 5.seconds) {

    /**
     * Returns true only when the auth store holds an entry whose user is non-null.
     */
    override suspend fun pluginExecutable(): Boolean {
        return authenticationStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("NessusAgentInstalled", this)
        scheduler.subscribe("WindowOpened", this)
        scheduler.subscribe("NessusAgentUninstalled", this)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            val nessusAgent: NessusAgent
            try {
                log.info("reading nessus store")
                // A missing record becomes a fresh one with UNSPECIFIED status, so a first run
                // still stores an entry.
                nessusAgent = nessusStore.nessus.get() ?: NessusAgent(null, null, AgentStatus.UNSPECIFIED)
            } catch (e1: Exception) {
                log.error("error while accessing nessus agent", e1)
                return@withContext
            }
            try {
                try {
                    val isInstalled = nessus.isInstalled()
                    // The short-circuit skips querying the running state when the agent is not
                    // installed.
                    val isRunning = isInstalled && nessus.isRunning()

                    // An install under way stays INSTALLING until its service runs.
                    if (isInstalled && (isRunning || nessusAgent.installed != AgentStatus.INSTALLING)) {
                        log.info("check if nessus agent infos are here, running: $isRunning")
                        nessusAgent.installed = AgentStatus.INSTALLED
                    } else if (nessusAgent.installed == AgentStatus.INSTALLING) {
                        nessusAgent.installed = AgentStatus.INSTALLING
                        nessusAgent.uuid = null
                        nessusAgent.version = null
                    } else {
                        // Neither installed nor pending, so stale identifiers are cleared.
                        nessusAgent.installed = AgentStatus.UNINSTALLED
                        nessusAgent.uuid = null
                        nessusAgent.version = null
                    }
                } catch (e: Exception) {
                    // Any manager failure gives UNSPECIFIED, and the record is still saved below
                    // with its previous uuid and version.
                    nessusAgent.installed = AgentStatus.UNSPECIFIED
                    log.error("could not update nessus agent infos: ${e.message}")
                }

                // If the nessus agent is installed, run some additional checks
                if (nessusAgent.installed == AgentStatus.INSTALLED) {
                    try {
                        // Only empty fields are fetched, so stored values persist and the manager
                        // is not queried again once both are known.
                        if (nessusAgent.uuid.isNullOrEmpty()) {
                            log.info("updating nessus agent uuid")
                            nessusAgent.uuid = nessus.uuid
                        }
                        if (nessusAgent.version?.text.isNullOrBlank()) {
                            log.info("updating nessus agent version")
                            nessusAgent.version = nessus.version
                        }
                    } catch (e: Exception) {
                        log.error("failed to update nessus agent uuid or version: ${e.message}")
                        // Returning here skips the store write, so nothing from this run is saved.
                        return@withContext
                    }
                }
                // Always update the nessusStore again to ensure the latest state is saved
                nessusStore.nessus.set(nessusAgent)
            } catch (e: Exception) {
                log.error("error while accessing nessus agent", e)
            }
        }
    }
}
