/*
 * Gathers the machine's identity and network details and saves them as a ClientLocal record in
 * ClientLocalStore. The task subscribes to a login event and a software-install event, is
 * scheduled every 15 seconds, and passes a 5-second value to its debouncing base. It proceeds only
 * while a user is logged in and the window is visible. Each run starts from the stored record,
 * reusing some of its values and asking the OS for the rest.
 */
package ch.ethz.toolbox.client.local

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

internal class ClientLocalUpdaterTask(
    private val userStore: AuthenticationStore,
    private val clientLocalStore: ClientLocalStore,
    private val osInformationProvider: OSInformationProvider,
    private val networkManager: NetworkManager,
    private val windowSettings: WindowSettings,
) : DebouncingTasks(5.seconds) {
    /**
     * True only when the stored auth user has a non-null user and the window is visible; a missing
     * auth user or user yields false.
     */
    override suspend fun executable(): Boolean {
        return userStore.authUser.get()?.user?.let { windowSettings.isWindowVisible() } ?: false
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedIn", this)
        scheduler.subscribe("UserInstalledSoftware1of3", this)
        scheduler.scheduleEvery(this, 15.seconds)
    }

    override suspend fun invokeDebounced(e: Event) =
        withContext(Dispatchers.IO) {
            val oldClientLocal = clientLocalStore.clientLocal.get()

            // Stored values win, so UUID and serial number come from the OS only until a record
            // holding them has been saved; version, hostname and system user are read fresh on
            // every run.
            val uuid: String? = oldClientLocal?.systemUuid ?: osInformationProvider.getUuid()
            val serialNumber: String? = (oldClientLocal?.serialNumber ?: osInformationProvider
                .getSerialNumber())
                .also { log.info("os serialNumber: $it") }
            val version = osInformationProvider.getVersion().also {
                log.info("os version: $it")
            }
            val hostname = osInformationProvider.getHostname().also {
                log.info("os hostname: $it")
            }
            val systemUser = osInformationProvider.getSystemUser().also {
                log.info("os systemUser: $it")
            }
            // When the window is visible, interfaces and both presence flags are read again even
            // if a stored value exists.
            val forceUpdate = windowSettings.isWindowVisible()

            val interfaces = if (oldClientLocal?.interfaces != null && !forceUpdate) {
                oldClientLocal.interfaces
            } else {
                networkManager.getInterfaces().map { interfaceInformation ->
                    InterfaceClient(
                        name = interfaceInformation.name,
                        hardwareAddress = interfaceInformation.hardwareAddress!!.joinToString(":") {
                            // Each byte is shown unsigned as two uppercase hex digits, so bytes 10
                            // and -1 become 0A and FF, joined as 0A:FF.
                            it.toUByte().toString(16).padStart(2, '0').uppercase()
                        },
                        inetAddresses = interfaceInformation.inetAddresses.map {
                            it.hostAddress
                        }
                    )
                }
            }
            log.info("os interfaces: $interfaces")

            // The lambda receives the possibly null stored flag, and null always triggers a fresh
            // query, as it does for the LAN flag below.
            val wlanInterfacesPresent = oldClientLocal?.wlanInterfacesPresent.let {
                if (it != null && !forceUpdate) it else networkManager.getWlanInterfacesPresent()
            }
            log.info("os wlanInterfacesPresent: $wlanInterfacesPresent")

            val lanInterfacesPresent = oldClientLocal?.lanInterfacesPresent.let {
                if (it != null && !forceUpdate) it else networkManager.getLanInterfacesPresent()
            }
            log.info("os lanInterfacesPresent: $lanInterfacesPresent")
            val clientLocal = ClientLocal(
                systemUuid = uuid,
                serialNumber = serialNumber,
                version = version,
                hostname = hostname,
                systemUsername = systemUser,
                interfaces = interfaces,
                wlanInterfacesPresent = wlanInterfacesPresent,
                lanInterfacesPresent = lanInterfacesPresent
            )

            // The saved record becomes the stored value read at the start of the next run.
            clientLocalStore.update(clientLocal)
        }
}
