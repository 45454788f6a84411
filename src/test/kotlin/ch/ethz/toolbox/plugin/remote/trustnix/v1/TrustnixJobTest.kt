/*
 * Runs the Trustnix flow and reads TrustnixStore after each update task. It lists the available
 * services, requests access, waits for the zone firewall rollout and resets on logout. The
 * do-while loop keeps running the access request updater until lab-firewall is no longer PENDING.
 * On each pass it checks that PENDING holds exactly while fewer than 3 firewalls are done, and
 * that the store state follows. The https.proxyPort system property is changed for the test
 * instance and set back to 9443 afterwards.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.TrustnixServiceRequestsChanged
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** Runs as a device on the campus network: the stand-ins' campus proxy answers the address check with a campus address. */
class TrustnixJobTest {

    private val koin = TestHosts.startProgram()
    private val store = koin.get<TrustnixStore>()

    /**
     * Runs after koin and store are initialised, since property initializers and init blocks run
     * in declaration order.
     */
    init {
        System.setProperty("https.proxyPort", "9444")
    }

    @AfterTest
    fun stop() {
        System.setProperty("https.proxyPort", "9443")
        TestHosts.stopProgram()
    }

    /**
     * Fails if the list is null or if it holds no service, or more than one, with that name.
     */
    private fun service(name: String) = runBlocking { store.getServicesAvailable()!!.single { it.name == name } }

    @Test
    fun `services are listed, access granted, a zone firewall rolled out and the requests cleared on logout`() = runBlocking<Unit> {
        TestHosts.signIn(koin)
        // The stored configuration is deleted, so the READY state and the service list come from
        // this updater run alone.
        store.configuration.delete()
        koin.get<TrustnixServicesAvailableUpdaterTask>().invokeDebounced(AppInitiated)
        assertEquals(TrustnixState.READY, store.state.value)
        // The order of the listed services is part of what is checked.
        assertEquals(listOf("ssh-login", "lab-firewall", "admin-sudo"), store.getServicesAvailable()!!.map { it.name })

        val model = koin.get<TrustnixScreenModel>()
        val access = koin.get<TrustnixAccessRequestUpdaterTask>()
        model.setServiceStartupState(service("ssh-login"), true)
        access.invokeDebounced(TrustnixServiceRequestsChanged)
        // Access to the plain ssh-login service alone puts the state straight to ENABLED.
        assertEquals(TrustnixState.ENABLED, store.state.value)

        model.setServiceStartupState(service("lab-firewall"), true)
        // No iteration limit: the loop ends only when lab-firewall leaves PENDING.
        do {
            access.invokeDebounced(TrustnixServiceRequestsChanged)
            val firewall = service("lab-firewall")
            val pending = firewall.zoneFwStatus == ZoneFwStatus.PENDING
            assertEquals(pending, firewall.zoneFwFirewallsDone < 3)
            assertEquals(if (pending) TrustnixState.ZONE_FW_PENDING else TrustnixState.ENABLED, store.state.value)
        } while (pending)
        // After rollout the status is ACTIVE and the total is 3, the same count the loop waited
        // for.
        assertEquals(ZoneFwStatus.ACTIVE to 3, service("lab-firewall").let { it.zoneFwStatus to it.zoneFwFirewallsTotal })

        // UserLoggedOut(true) must clear every access request and lastUpdated and put the state
        // back to UNKNOWN.
        koin.get<TrustnixLogoutResetTask>().invokeDebounced(UserLoggedOut(true))
        assertTrue(store.getServicesAvailable()!!.none { it.requestAccess || it.lastUpdated != null })
        assertEquals(TrustnixState.UNKNOWN, store.state.value)
    }
}
