/*
 * Drives ConfigurationManager with updateConfiguration and MetadataUpdaterTask and reads its
 * plugins and updateVersion flows. An update is offered only for a version other than
 * VersionProvider.build.version that was created after the running build; plugins with enabled
 * false are left out. Updater.update must report a failed download in its progress state when the
 * package is missing. An enforced version makes Layout show the mandatory update message in place
 * of its content.
 */
package ch.ethz.toolbox.event.task

import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginMetadata
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.version.Configuration
import ch.ethz.toolbox.version.Version
import ch.ethz.toolbox.version.VersionProvider
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinContext

class MetadataUpdaterTaskTest {

    private val koin = TestHosts.startProgram()
    private val configuration = koin.get<ConfigurationManager>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Builds a Version of Stage.MAIN whose download URL is the fixed mirror path plus the file
     * name; the file defaults to a package name made from the version.
     */
    private fun version(version: String, created: Instant, enforced: Boolean = false, file: String = "eth-toolbox_${version}_amd64.deb") =
        Version(version, "https://downloads.example/mirror/toolbox/$file", file, Stage.MAIN, enforced, created)

    @Test
    fun `the version check enables the plugins the backend lists and offers no update of this version`() = runBlocking<Unit> {
        // Starts from no version and no plugins, so whatever is listed afterwards comes from the
        // task alone.
        configuration.updateConfiguration(Configuration(null, emptyList()))
        koin.get<MetadataUpdaterTask>()(AppInitiated)
        val names = configuration.plugins.first().map { it.metadata.name }
        // containsAll lets the backend list further plugins, and the actual names are printed on
        // failure.
        assertTrue(names.containsAll(listOf("certificates", "vpn", "trustnix", "nessus", "sam", "net_share")), "$names")
        // The backend reports this build's own version, so no update is offered.
        assertNull(configuration.updateVersion.first())
    }

    @Test
    fun `an update is offered for a later build of another version, disabled plugins are left out`() = runBlocking<Unit> {
        // One day after now, which is later than the running build's creation time.
        val later = Clock.System.now() + 1.days
        val vpn = PluginMetadata("vpn", "1", enabled = false, sort = 1)
        // The only plugin is disabled, so the plugin list below is empty even though the update is
        // offered.
        configuration.updateConfiguration(Configuration(version("9.9.9", later), listOf(vpn)))
        assertEquals("9.9.9", configuration.updateVersion.first()?.version)
        assertTrue(configuration.plugins.first().isEmpty())
        // Same version as the running build: no offer, even though it was created a day later.
        configuration.updateConfiguration(Configuration(version(VersionProvider.build.version, later), emptyList()))
        assertNull(configuration.updateVersion.first())
        // A different version created a day before the running build is not offered either.
        configuration.updateConfiguration(Configuration(version("9.9.9", VersionProvider.build.created - 1.days), emptyList()))
        assertNull(configuration.updateVersion.first())
    }

    @Test
    fun `a self-update whose package the mirror lacks stops with the reason and leaves the program running`() = runBlocking<Unit> {
        val progress = mutableStateOf("")
        // The mirror has no missing.deb. update returns, and the outcome is read only from the
        // progress state.
        koin.get<Updater>().update(version("9.9.9", Clock.System.now(), file = "missing.deb"), progress)
        assertTrue(progress.value.startsWith("Failed to download from https://downloads.example/mirror/toolbox/missing.deb"), progress.value)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a mandatory update replaces the screen content`() = runComposeUiTest {
        // The block given to runComposeUiTest cannot suspend, so the suspending update is wrapped
        // in runBlocking; enforced = true makes the update mandatory.
        runBlocking { configuration.updateConfiguration(Configuration(version("9.9.9", Clock.System.now() + 1.days, enforced = true), emptyList())) }
        // KoinContext(koin) makes Layout resolve its dependencies from this test's program.
        setContent { KoinContext(koin) { Layout { Text("screen content") } } }
        // Waits up to 5 s, because Layout picks up the enforced version asynchronously after it
        // first renders.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("A mandatory update is required", substring = true).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("New version 9.9.9 available.").assertExists()
        onNodeWithText("A mandatory update is required", substring = true).assertExists()
        // The content passed to Layout must be gone, not just covered by the message.
        onNodeWithText("screen content").assertDoesNotExist()
    }
}
