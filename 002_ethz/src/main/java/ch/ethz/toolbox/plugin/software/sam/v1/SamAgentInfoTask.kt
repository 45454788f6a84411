/*
 * Periodic plugin task that reconciles the SAM agent status kept in SamStore with what
 * SamAgentManager reports. It subscribes to app start, window opening and SAM install or uninstall
 * events. It reports itself executable only while a user is signed in. Each completed run writes a
 * fresh SamAgentV2 to the store.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.time.Duration.Companion.seconds

class SamAgentInfoTask(
    configurationManager: ConfigurationManager,
    private val authenticationStore: AuthenticationStore,
    private val store: SamStore,
    private val manager: SamAgentManager
) : PluginTask(configurationManager, samPluginId, 5.seconds) {

    override suspend fun pluginExecutable(): Boolean {
        // A null auth state and a null user both yield false.
        authenticationStore.authUser.get()?.user ?: return false
        return true
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("SAMAgentInstalled", this)
        scheduler.subscribe("WindowOpened", this)
        scheduler.subscribe("SAMAgentUninstalled", this)
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        try {
            log.info("reading sam store.")
            // A missing stored value counts as UNSPECIFIED.
            val current = store.sam.get()?.installed ?: AgentStatus.UNSPECIFIED
            var status = current
            // A stored INSTALLED status is written back unchanged, without querying the manager.
            if (current != AgentStatus.INSTALLED) {
                try {
                    var scheduled = false
                    val installed = manager.isInstalled()
                    if (installed) {
                        // Scheduling is queried only for an installed agent, so an absent agent
                        // counts as unscheduled.
                        scheduled = manager.isScheduled()
                    }
                    // Example: stored UNSPECIFIED, installed but not scheduled, gives UNINSTALLED;
                    // stored INSTALLING in the same case stays INSTALLING.
                    status = if (installed && scheduled) {
                        AgentStatus.INSTALLED
                    } else {
                        if (current == AgentStatus.INSTALLING) {
                            log.info("SAM is still in installing state");
                            AgentStatus.INSTALLING
                        } else {
                            AgentStatus.UNINSTALLED
                        }
                    }
                } catch (e: Exception) {
                    // On failure, status keeps the stored value, which is still written below.
                    log.error("could not get SAM install status: ${e.message}")
                }
            }
            val samAgent = SamAgentV2(status)
            store.sam.set(samAgent)
        } catch (e: Exception) {
            log.error("error accessing sam agent: ${e.message}")
        }
    }

}
