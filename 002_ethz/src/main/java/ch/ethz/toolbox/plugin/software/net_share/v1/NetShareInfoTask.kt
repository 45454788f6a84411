/*
 * Keeps the net-share store in step with whether the signed-in user's network share is connected.
 * The task subscribes to app-start and window-open events and to a 60-second schedule. Each run
 * asks the share manager for the user's state on the IO dispatcher. It maps the answer to one of
 * three store states: an active path, disconnected, or unspecified on any error.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.time.Duration.Companion.seconds

class NetShareInfoTask(
    configurationManager: ConfigurationManager,
    private val authenticationStore: AuthenticationStore,
    private val netShareStore: NetShareStore,
    private val netShareManager: NetShareManager
) : PluginTask(
    configurationManager,
    netSharePluginId,
    5.seconds
) {

    /**
     * Returns true only when the auth store holds a user object.
     */
    override suspend fun pluginExecutable(): Boolean {
        return authenticationStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("WindowOpened", this)
        // update net-share info every 1 min
        scheduler.scheduleEvery(this, 60.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {

            try {
                log.info("reading nessus store")
            } catch (e: Exception) {
                log.error("error while accessing net share manager", e)
                return@withContext
            }

            try {

                // Without a username the run ends early and the store keeps its previous state.
                val username = authenticationStore.authUser.get()?.user?.username
                    ?: return@withContext

                // check if the share is connected
                val response = netShareManager.isShareConnected(username)

                // A reported error takes precedence over isConnected, so the store is marked
                // unspecified rather than disconnected.
                if (response.error != null) {
                    log.error("could not check if share is connected: ${response.error.message}")
                    // Share is unspecified
                    netShareStore.setShareUnspecified()
                    return@withContext
                }

                if (response.isConnected) {
                    // A connected share with no path is still recorded as active, with the path
                    // shown as N/A.
                    netShareStore.setActiveSharePath(response.path ?: "N/A")
                } else {
                    netShareStore.setShareDisconnected()
                }

            } catch (e: Exception) {
                // This try is nested so that a failure while logging or writing the store is
                // logged rather than thrown out of the coroutine.
                try {
                    log.error("could not update net share infos: ${e.message}")
                    // Share is unspecified
                    netShareStore.setShareUnspecified()
                } catch (e: Exception) {
                    log.error("error while accessing net share manager", e)
                }
            }
        }
    }
}
