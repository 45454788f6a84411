/*
 * Runs the two Trustnix updater tasks against the program's backend and checks what they leave in
 * TrustnixStore. Each test signs in, writes a starting configuration, invokes a task once with the
 * event it reacts to, and reads back the services map, the state and the global error. The second
 * test builds the task by hand around a TrustnixService whose getServices blocks, so that a user
 * switch falls inside the fetch. The proxy port property is changed for the whole instance and set
 * back when the test ends.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.auth.BearerToken
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.TrustnixServiceRequestsChanged
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** The Trustnix tasks against the stand-ins, as a device on the campus network (the campus proxy of the stand-ins). */
class TrustnixTasksTest {

    private val koin = TestHosts.startProgram()
    private val store = koin.get<TrustnixStore>()

    init {
        // The init block runs after the field initialisers above, because they are declared first,
        // so the program has already started when the port is set.
        System.setProperty("https.proxyPort", "9444")
    }

    @AfterTest
    fun stop() {
        // Set back because system properties outlive this instance and would affect later tests in
        // the same JVM.
        System.setProperty("https.proxyPort", "9443")
        TestHosts.stopProgram()
    }

    private fun service(id: Long, requested: Boolean, favorite: Boolean = false) =
        TrustnixServiceAvailable(id, "s$id", null, requestAccess = requested, isFavorite = favorite)

    @Test
    fun `with all favourites on a favourite is requested again, and a service whose conditions fail is switched off with the reason`() = runBlocking<Unit> {
        TestHosts.signIn(koin)
        // An empty certificate map, so no client certificate can be found for a service that needs
        // one.
        koin.get<CertificateStore>().setCertificateContainer(emptyMap())
        // Service 1 is an unrequested favourite and service 3 is a requested plain service.
        store.configuration.set(TrustnixConfiguration(services = listOf(service(1, false, favorite = true), service(3, true)), switchAllFavorites = true))

        koin.get<TrustnixServicesAvailableUpdaterTask>().invokeDebounced(AppInitiated)

        val services = store.getServicesAvailableMap()!!
        // With all favourites on, the favourite is requested again and gets a lastUpdated time.
        assertTrue(services.getValue(1).requestAccess && services.getValue(1).lastUpdated != null)
        // Service 3 fails its conditions for lack of a certificate, so its request is turned off.
        assertFalse(services.getValue(3).requestAccess || services.getValue(3).conditionsMet)
        assertEquals("A client certificate is needed for admin-sudo", services.getValue(3).explanation)
        assertEquals(TrustnixState.ENABLING, store.state.value)
    }

    @Test
    fun `a service switched on while the services are fetched stays on`() = runBlocking<Unit> {
        TestHosts.signIn(koin)
        koin.get<CertificateStore>().setCertificateContainer(emptyMap())
        store.configuration.set(TrustnixConfiguration(services = listOf(service(1, false))))
        // fetching tells the test that the task is inside getServices. switched lets the fetch go
        // on once the user's change has been made.
        val fetching = CompletableDeferred<Unit>()
        val switched = CompletableDeferred<Unit>()
        val backend = koin.get<TrustnixService>()
        // The backend answers only once the user has switched
        val slowBackend = object : TrustnixService by backend {
            override suspend fun getServices(certificate: Certificate?) =
                fetching.complete(Unit).let { switched.await(); backend.getServices(certificate) }
        }
        // Built by hand so that slowBackend takes the backend's place. The other constructor
        // arguments come from koin.
        val task = TrustnixServicesAvailableUpdaterTask(koin.get(), store, slowBackend, koin.get(), koin.get(), koin.get(), koin.get())

        // Launched in the runBlocking scope so that the test can act while getServices waits.
        val run = launch { task.invokeDebounced(AppInitiated) }
        fetching.await()
        // Switched on while the fetch still returns a list without the request. The final
        // assertion checks that the task's write does not undo it.
        store.setRequestState(store.getServicesAvailableMap()!!.getValue(1), true)
        switched.complete(Unit)
        // join waits until the task has stored its result before the check.
        run.join()

        assertTrue(store.getServicesAvailableMap()!!.getValue(1).requestAccess)
    }

    @Test
    fun `a refused access request turns Trustnix to ERROR and shows why`() = runBlocking<Unit> {
        val user = TestHosts.signIn(koin)
        // Replaces only the access token and keeps its expiry, so the backend refuses the request
        // made with it.
        koin.get<AuthenticationStore>().login(user.copy(accessToken = BearerToken("revoked", user.accessToken.expiresAt)))
        store.configuration.set(TrustnixConfiguration(services = listOf(service(1, true))))

        // Service 1 is requested, so the task has a request to send.
        koin.get<TrustnixAccessRequestUpdaterTask>().invokeDebounced(TrustnixServiceRequestsChanged)

        assertEquals(TrustnixState.ERROR, store.state.value)
        assertNotNull(store.globalError.value)
    }
}
