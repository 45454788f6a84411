/*
 * Exercises the profile screen's model against the real NetworkManager through nmcli, and against
 * the realm, certificate and profile stores of the test program. The tests sign in and register,
 * then load realms through RealmsRefresherTask. They call model or component functions and read
 * back connection names or store contents. The refresher must run again after each change made on
 * the backend, because RealmStore only shows what the last refresh fetched. The last test renders
 * ProfileScreen and waits for the emptied certificate container to be filled again.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import cafe.adriel.voyager.navigator.Navigator
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.event.NetworkProfileInstalled
import ch.ethz.toolbox.event.RealmsUpdate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.RealmInstalledTask
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.realm.RealmsRefresherTask
import ch.ethz.toolbox.realm.evalManualApprovalStatus
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.nmcli
import ch.ethz.toolbox.testing.resetNetworkManager
import ch.ethz.toolbox.testing.signInAndRegister
import ch.ethz.toolbox.testing.signInWithRealms
import ch.ethz.toolbox.ui.component.ManualApprovalComponents
import ch.ethz.toolbox.ui.component.createManualApproval
import ch.ethz.toolbox.ui.component.deleteManualApproval
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinContext

/** Job 21: the profile screen's install, eduroam removal, network password check and manual approval. */
class ProfileInstallTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Reads connection names from the terse nmcli output, one per line. Blank lines are dropped,
     * so an empty set means no connections.
     */
    private fun profiles() = nmcli("-t", "-f", "NAME", "connection", "show").lines().filter { it.isNotBlank() }.toSet()

    @Test
    fun `installing a realm replaces the toolbox profiles, keeps other ones and is detected`() = runBlocking {
        koin.signInAndRegister()
        koin.get<RealmsRefresherTask>().invokeDebounced(RealmsUpdate)
        // Resets NetworkManager before adding the two foreign profiles, so the assertions below
        // see only those and what switchToRealm installs.
        resetNetworkManager()
        nmcli("connection", "add", "con-name", "ETH_Toolbox_lab-net_wired", "ifname", "*", "type", "ethernet")
        nmcli("connection", "add", "con-name", "eduroam", "ifname", "*", "type", "wifi", "ssid", "eduroam")
        val model = koin.get<ProfileScreenModel>()
        val staffNet = koin.get<RealmStore>().getRealmByName("staff-net")!!

        // A null result means success. The switch must remove the profile of the other toolbox
        // realm but keep the wifi profile that lacks the ETH_Toolbox_ prefix, as the next two
        // assertions check.
        assertNull(model.switchToRealm(staffNet, null))
        assertTrue(setOf("ETH_Toolbox_wired_unauthenticated", "ETH_Toolbox_staff-net_wired", "eduroam").all { it in profiles() })
        assertTrue("ETH_Toolbox_lab-net_wired" !in profiles())
        // After the post-switch step, the unauthenticated wired profile must be among the active
        // connections.
        assertNull(model.postSwitchToRealm(staffNet))
        assertTrue("ETH_Toolbox_wired_unauthenticated" in nmcli("-t", "-f", "NAME", "connection", "show", "--active"))

        // The wifi profile that survived the realm switch goes only through this explicit call,
        // which returns null on success.
        assertNull(model.networkManager.removeCatEduroamProfile(null))
        assertTrue("eduroam" !in profiles())

        // The task records what is installed. The realm name and the certificate's subject OU must
        // match the staff-net install above.
        koin.get<RealmInstalledTask>().invokeDebounced(NetworkProfileInstalled)
        val installed = koin.get<ProfileStore>().profileInstalled.get()!!
        assertEquals("staff-net", installed.realmName)
        assertEquals("Staff", installed.certificate?.subjectOu)
    }

    @Test
    fun `the network password is checked before it is used and a wrong one is refused`() = runBlocking {
        koin.signInAndRegister()
        val model = koin.get<ProfileScreenModel>()
        // A wrong password returns an error whose message contains "incorrect". The right one
        // returns null.
        assertTrue(model.checkNetworkPassword("not-it".toCharArray())!!.message!!.contains("incorrect"))
        assertNull(model.checkNetworkPassword("network-secret".toCharArray()))
    }

    @Test
    fun `a manual approval is requested for the realm and deleted again`() = runBlocking {
        koin.signInAndRegister()
        val refresher = koin.get<RealmsRefresherTask>()
        val realms = koin.get<RealmStore>()
        refresher.invokeDebounced(RealmsUpdate)
        val components = koin.get<ManualApprovalComponents>()
        createManualApproval(mutableStateOf(false), components, realms.getRealmByName("lab-net")!!, "lab course")
        // Refreshes again so RealmStore reads the new request; without this, getRealmByName would
        // still return the realm as it was before.
        refresher.invokeDebounced(RealmsUpdate)
        val requested = realms.getRealmByName("lab-net")!!
        assertEquals(ManualApprovalStatus.REQUESTED, evalManualApprovalStatus(requested))
        assertEquals("lab course", requested.manualApproval?.requestText)

        // The delete needs the approval id from the refreshed realm. After one more refresh, the
        // status falls back to NEEDED.
        deleteManualApproval(mutableStateOf(false), components, requested.manualApproval!!.id!!)
        refresher.invokeDebounced(RealmsUpdate)
        assertEquals(ManualApprovalStatus.NEEDED, evalManualApprovalStatus(realms.getRealmByName("lab-net")!!))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `choosing a realm without a valid certificate on the screen fetches the certificates again`() = runComposeUiTest {
        val certificates = koin.get<CertificateStore>()
        runBlocking {
            koin.signInWithRealms()
            // Ordering a certificate first makes staff-net valid once, and emptying the container
            // then means that selecting the realm on screen has to fetch again.
            assertNull(koin.get<AllCertificateManager>().orderCertificate("staff-net", "Staff").first)
            certificates.setCertificateContainer(emptyMap())
        }
        setContent { KoinContext(koin) { Navigator(ProfileScreen()) } }
        waitForIdle()
        koin.get<RealmStore>().setLastSelectedRealmGlobal("staff-net")
        // Polls the store until staff-net is back. The runBlocking is needed because get suspends
        // and the waitUntil condition does not.
        waitUntil(timeoutMillis = 10_000) { runBlocking { certificates.certificateContainer.get() }.orEmpty().containsKey("staff-net") }
    }
}
