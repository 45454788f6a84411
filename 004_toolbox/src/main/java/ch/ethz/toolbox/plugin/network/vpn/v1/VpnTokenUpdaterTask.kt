/*
 * Keeps the VPN token current, running on "UserLoggedIn" events and every 60 seconds with a
 * 5-second debounce. Runs are allowed only while the authentication store holds a user.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnTokenUpdaterTask(
    private val userStore: AuthenticationStore,
    private val vpnStore: VpnStore,
    private val allVpnClient: AllVpnClient
) : DebouncingTasks(5.seconds) {
    override suspend fun executable(): Boolean {
        val user = userStore.authUser.get()?.user
        return user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedIn", this)
        scheduler.scheduleEvery(this, 60.seconds)
    }

    /**
     * Fetch the vpn token and store it in the vpn store.
     */
    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            try {
                val updatingToken = allVpnClient.getToken()
                vpnStore.setVpnToken(updatingToken);
            } catch(e : Exception) {
                // The failure is only logged, so the stored token is left as it was and the next
                // scheduled run tries again.
                log.warn("Failed to update vpn token", e);
            }
        }
    }
}
