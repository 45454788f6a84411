package ch.ethz.toolbox.client.local

import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.backend.http.ClientLocal
import ch.ethz.toolbox.backend.http.InterfaceClient
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.ui.WindowSettings
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Updates the local copy of [ClientLocal] so that it is always consistent with the hardware and
 * software installed on the client.
 * Gathers all the information provided by [OSInformationProvider], [NetworkManager], [AuthenticationStore].
 * @property userStore local storage of the user object as a [Authentication].
 * @property clientLocalStore location where the local copy of [ClientLocal] is stored.
 * @property osInformationProvider all the information we can get on the os, hardware and software.
 * @property networkManager information on the network adapters.
 * @property windowSettings reports if the GUI is visible or not
 * @see ClientLocal
 * @see DebouncingTasks
 */
class ClientLocalUpdaterTask(
    private val userStore: AuthenticationStore,
    private val clientLocalStore: ClientLocalStore,
    private val osInformationProvider: OSInformationProvider,
    private val networkManager: NetworkManager,
    private val windowSettings: WindowSettings
): DebouncingTasks(5.seconds) {

    /**
     * Only update the clientLocal when there is a user and the window is visible.
     * @see DebouncingTasks.executable
     */
    override suspend fun executable(): Boolean {
        // With no logged-in user or a hidden window, the task is skipped.
        return  userStore.authUser.get()?.user != null && windowSettings.isWindowVisible()
    }

    /**
     * Subscribes to the "UserLoggedIn" and "UserInstalledSoftware1of3" events.
     * Schedules a task every 15 seconds
     * This ensures that the serial number and the local network interfaces are kept updated
     * @see Scheduler
     */
    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedIn", this)
        scheduler.subscribe("UserInstalledSoftware1of3", this)
        scheduler.scheduleEvery(this, 15.seconds)
    }

    /**
     * Collects the current client information and stores it in [clientLocalStore].
     */
    override suspend fun invokeDebounced(e: Event) {
        // The OS and network lookups below run on the IO dispatcher, off the caller's thread.
        withContext(Dispatchers.IO) {

            val oldClient = clientLocalStore.clientLocal.get()

            // Once a systemUuid is stored it is always kept; the OS uuid is read only when nothing
            // is stored yet, so the ID stays stable across runs.
            val systemID = oldClient?.systemUuid ?: osInformationProvider.getUuid()

            // Keep the previously stored serial number unless it is missing or "N/A".
            val serialNumber =
                if (oldClient?.serialNumber != null && oldClient.serialNumber != "N/A")
                    oldClient.serialNumber
                else
                    osInformationProvider.getSerialNumber()
            log.info("os serialNumber: ${serialNumber}")

            val version = osInformationProvider.getVersion()
            log.info("os version: $version")

            val hostname = osInformationProvider.getHostname()
            log.info("os hostname: $hostname")

            val systemUser = osInformationProvider.getSystemUser()
            log.info("os systemUser: $systemUser")

            // Visibility is read again here, not taken from executable(). Stored network values
            // are reused only while the window is hidden; a visible window forces a fresh read.
            val shouldUpdate = windowSettings.isWindowVisible()

            // Reuse the stored interfaces unless the window is visible; otherwise read all
            // interfaces that have a hardware address from the network manager.
            val interfaces =  (if (oldClient?.interfaces != null && !shouldUpdate) {
                // Keep old interfaces
                oldClient.interfaces.filter { !it.hardwareAddress.isNullOrBlank() }
            } else {
                // Interfaces whose hardware address is null or empty are dropped here, so the !!
                // below cannot throw.
                val nmInterfaces = networkManager.interfaces
                    .filter { it.hardwareAddress?.isNotEmpty() == true }
                // Signed bytes go through toUByte so they print as two hex digits, for example
                // bytes 10, -1, 3 become "0A:FF:03" rather than "a:-1:3".
                nmInterfaces.map { InterfaceClient(
                    it.name,
                    // Hardware address as upper-case hex bytes joined by colons
                    it.hardwareAddress!!.joinToString(":") { byte ->
                        byte.toUByte().toString(16).padStart(2, '0').uppercase()
                    },
                    it.inetAddresses.map { inetAddr -> inetAddr.hostAddress }
                )}
            }).also { log.info("os interfaces: $it") }

            // A stored null also forces a fresh read from the network manager, even while the
            // window is hidden.
            val wlanInterfacesPresent = (if (oldClient?.wlanInterfacesPresent != null && !shouldUpdate) {
                // Keep old value
                oldClient.wlanInterfacesPresent
            } else {
                // New value
                networkManager.wlanInterfacesPresent
            }).also { log.info("os wlanInterfacesPresent: $it") }

            val lanInterfacesPresent = (if (oldClient?.lanInterfacesPresent != null && !shouldUpdate) {
                // Keep old value
                oldClient.lanInterfacesPresent
            } else {
                // New value
                networkManager.lanInterfacesPresent
            }).also { log.info("os lanInterfacesPresent: $it") }

            // The whole record is written on every run, even when no field changed.
            clientLocalStore.update(ClientLocal(
                systemID,
                version, hostname, systemUser,
                serialNumber, interfaces,
                wlanInterfacesPresent,
                lanInterfacesPresent
            ))

        }

    }

}
