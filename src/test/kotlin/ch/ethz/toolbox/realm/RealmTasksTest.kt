/*
 * Drives the realm tasks against the backend in one sequence. It signs in and registers, gives the
 * client an address inside staff-net's network, then checks four things: the realm list, the
 * realms matched by address, a round trip of realm metadata, and the installed realm read from
 * nmcli profiles. The steps depend on each other: the address change is registered before the
 * realms are refreshed, and the metadata is pushed before it is cleared and fetched back.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.backend.http.InterfaceClient
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.event.ClientRegistrationReady
import ch.ethz.toolbox.event.NetworkProfileInstalled
import ch.ethz.toolbox.event.RealmsUpdate
import ch.ethz.toolbox.event.UserLoggedIn
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.registration.RegistrationUpdaterTask
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.nmcli
import ch.ethz.toolbox.testing.resetNetworkManager
import ch.ethz.toolbox.testing.signInAndRegister
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

/** Job 20: realms refresh, realms by address, metadata sync both ways, installed-profile detection. */
class RealmTasksTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `realms, realms by address, metadata and the installed realm follow backend and system`() = runBlocking {
        koin.signInAndRegister()
        // this client's address lies in staff-net's network
        val local = koin.get<ClientLocalStore>()
        // Replaces the interfaces with a single eth0 at 10.1.2.3. The registration updater runs
        // after this and before the realm refresh, and the by-address assertion relies on that
        // order.
        local.update(local.clientLocal.get()!!.copy(interfaces = listOf(InterfaceClient("eth0", "02:00:00:00:00:01", listOf("10.1.2.3")))))
        koin.get<RegistrationUpdaterTask>().invokeDebounced(ClientRegistrationReady)

        koin.get<RealmsRefresherTask>().invokeDebounced(RealmsUpdate)
        val store = koin.get<RealmStore>()
        // The list holds staff-net, then lab-net; only staff-net matches this client's address.
        assertEquals(listOf("staff-net", "lab-net"), store.realms.get()!!.map { it.realm })
        assertEquals(listOf("staff-net"), store.actualConnectedRealmsByIp.value)

        // metadata: pushed when kept here, fetched when not
        val metadata = koin.get<RealmsMetadataStore>()
        val task = koin.get<RealmsMetadataUpdateTask>()
        val chosen = listOf(RealmMetadata(1, "staff-net", listOf(NetworkProfileMetadata(101, "staff-net Wi-Fi", false))))
        metadata.setRealmsMetadata(chosen)
        // First run, with chosen stored locally: this must push the list out. The local list is
        // then emptied, and the second run must bring the same list back, so equality with chosen
        // shows the round trip.
        task.invokeDebounced(UserLoggedIn)
        metadata.setRealmsMetadata(emptyList())
        task.invokeDebounced(UserLoggedIn)
        assertEquals(chosen, metadata.realmsMetadata.get())

        // installed realm: read from the system's network profiles
        resetNetworkManager()
        nmcli("connection", "add", "con-name", "ETH_Toolbox_wired_unauthenticated", "ifname", "*", "type", "ethernet")
        nmcli("connection", "add", "con-name", "ETH_Toolbox_lab-net_wired", "ifname", "*", "type", "ethernet")
        // Of the two profiles, the installed realm comes out as lab-net, taken from the profile
        // named after the realm.
        koin.get<RealmInstalledTask>().invokeDebounced(NetworkProfileInstalled)
        assertEquals("lab-net", koin.get<ProfileStore>().profileInstalled.get()?.realmName)
    }
}
