/*
 * Signs in and registers a client, collects UserLoggedOut events and then stores the same user
 * with the access token value replaced by "revoked", keeping its expiry. A certificate renewal
 * with that token must return null and publish exactly one UserLoggedOut(false). The stored token
 * must still read "revoked", which shows no new token was fetched in its place.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.BearerToken
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.AnonymousTask
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.event.UserLoggedOutEventType
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateService
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInAndRegister
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class StepUpTest {

    private val koin = TestHosts.startProgram()
    private val auth = koin.get<AuthenticationStore>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `a refused token is not stepped up but reported as a logout`() = runBlocking<Unit> {
        val clientId = koin.signInAndRegister()
        val user = auth.authUser.get()!!.user!!
        // A copy-on-write list, because the subscriber may append from another thread while the
        // test polls it.
        val events = CopyOnWriteArrayList<Event>()
        koin.get<Scheduler>().subscribe(UserLoggedOutEventType, AnonymousTask { events += it })
        auth.login(user.copy(accessToken = BearerToken("revoked", user.accessToken.expiresAt)))

        assertNull(koin.get<CertificateService>().renewCertificate(clientId, 1))

        // Polls every 20 ms; withTimeout fails the test if no event arrives within 5 s.
        withTimeout(5.seconds) { while (events.isEmpty()) delay(20) }
        assertEquals(UserLoggedOut(false), events.single())
        assertEquals("revoked", auth.authUser.get()!!.user!!.accessToken.value)
    }
}
