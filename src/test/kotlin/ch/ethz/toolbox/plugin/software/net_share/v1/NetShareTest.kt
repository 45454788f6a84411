/*
 * Mounts and unmounts the user's SMB share through NetShareManager, and checks that
 * NetShareInfoTask and the net share tile follow. The tile is found among all PluginDefinitions by
 * netSharePluginId, and its label is read after the task has run. The second test mounts another
 * server's share by calling gio directly, to show that only the user's own share counts as
 * connected.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The user's SMB share, mounted with gio (stand-in in stubs/bin with the file server's accounts). */
class NetShareTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Writes the input followed by a newline to gio's standard input, reads and drops all output,
     * and waits for the exit. The exit status is not checked.
     */
    private fun gio(vararg args: String, input: String = "") {
        val process = ProcessBuilder("gio", *args).redirectErrorStream(true).start()
        // The writer is closed after the line, so gio reaches the end of its input once it has
        // read the password.
        process.outputStream.bufferedWriter().use { it.write(input + "\n") }
        // Output is read to the end before waitFor, so a full pipe cannot block the process.
        process.inputStream.readAllBytes()
        process.waitFor()
    }

    @Test
    fun `mounts the user's share and the tile follows it`() = runBlocking {
        // Logs in with the result of LoginService.login, so the task has a user whose share it can
        // look for.
        koin.get<AuthenticationStore>().login(koin.get<LoginService>().login()!!)
        val manager = koin.get<NetShareManager>()
        val task = koin.get<NetShareInfoTask>()
        val tile = koin.getAll<PluginDefinition>().single { it.id == netSharePluginId }.pluginHomescreen

        // connectShare returns the mount path together with an error, which is null on success.
        val (path, error) = manager.connectShare("testuser", "ldap-secret".toCharArray())
        assertNull(error)
        try {
            // The path names the domain, the server, the share with a trailing $, and the user.
            assertTrue(path.endsWith("/gvfs/smb-share:domain=d,server=fileserver.example,share=testuser$,user=testuser"))
            task.invokeDebounced(AppInitiated)
            assertEquals("Disconnect", tile.actionLabel.first())
        } finally {
            // Unmounted in finally, so a failed check does not leave the share mounted for later
            // tests.
            assertNull(manager.disconnectShare("testuser"))
        }
        task.invokeDebounced(AppInitiated)
        assertEquals("Connect", tile.actionLabel.first())
    }

    @Test
    fun `a wrong password or only another server's share leaves the share not connected`() = runBlocking {
        val manager = koin.get<NetShareManager>()
        // A wrong password comes back as an error value carrying a message, not as an exception.
        assertEquals("could not connect to share: 2", manager.connectShare("testuser", "wrong".toCharArray()).second?.message)

        val other = "smb://d;testuser@otherserver.example/testuser$"
        // Mounted directly with the right password, but on another server.
        gio("mount", other, input = "ldap-secret")
        try {
            // What the tile shows: the share is not connected
            koin.get<AuthenticationStore>().login(koin.get<LoginService>().login()!!)
            koin.get<NetShareInfoTask>().invokeDebounced(AppInitiated)
            assertEquals("Connect", koin.getAll<PluginDefinition>().single { it.id == netSharePluginId }.pluginHomescreen.actionLabel.first())
            assertFalse(manager.isShareConnected("testuser").isConnected)
            // disconnectShare returns an error when the user's share is not mounted.
            assertEquals("is not connected", manager.disconnectShare("testuser")?.message)
        } finally {
            // Unmounted with -u in finally, so the other share does not outlive the test.
            gio("mount", "-u", other)
        }
    }
}
