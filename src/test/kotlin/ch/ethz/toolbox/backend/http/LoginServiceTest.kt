package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class LoginServiceTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `browser sign-in returns the user with roles and tokens`() = runBlocking {
        val user = koin.get<LoginService>().login()!!
        assertEquals("testuser", user.username)
        assertTrue("ROLE_DEVTEAM" in user.authorities)
        assertTrue(user.refreshToken != null && !user.getExpiresIn())
    }
}
