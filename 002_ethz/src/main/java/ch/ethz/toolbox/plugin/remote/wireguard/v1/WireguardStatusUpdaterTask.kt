/*
 * Refreshes the WireGuard client's tunnel list as a plugin task that is executable only when the
 * current operating system is macOS. It registers with the scheduler on a fixed interval and on
 * window-open events. Each run calls refreshTunnels on the IO dispatcher.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.time.Duration.Companion.seconds

class WireguardStatusUpdaterTask(
    configurationManager: ConfigurationManager,
    private val wireguardClient: WireguardClient
) : PluginTask(
    configurationManager,
    wireguardPluginId,
    2.seconds
) {

    override suspend fun pluginExecutable(): Boolean {
        return OperatingSystem.current == OS.MACOS
    }

    override fun register(scheduler: Scheduler) {
        // Periodically refresh the wireguard status every 5 seconds.
        scheduler.scheduleEvery(this, 5.seconds)
        // Also refresh when a window is opened.
        scheduler.subscribe("WindowOpened", this)
    }

    override suspend fun invokeDebounced(e: Event) {
        // Any Exception from refreshTunnels is logged at debug level and swallowed, so it never
        // escapes invokeDebounced to the scheduler.
        withContext(Dispatchers.IO) {
            try {
                wireguardClient.refreshTunnels()
            } catch (e: Exception) {
                log.debug("WireguardStatusUpdater: refreshTunnels failed: ${e.message}")
            }
        }
    }

}
