/*
 * Tests the home entries of both agent plugins on a managed device, for installed and for
 * uninstalled agents. Both plugin definitions are built with a ManagedConfig whose flags disable
 * uninstall. The same loop runs over both entries after their stores have been set. Each entry's
 * label, quick action flag and infos are flows read with first. The action is run to see whether
 * the navigator leaves its screen.
 */
package ch.ethz.toolbox.plugin.software

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.FeatureFlag
import ch.ethz.toolbox.device.ManagedConfig
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusPluginDefinition
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusStore
import ch.ethz.toolbox.plugin.software.sam.v1.SamPluginDefinition
import ch.ethz.toolbox.plugin.software.sam.v1.SamStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** What the agents' home entries offer for a status. */
class AgentStatusTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `a managed device offers no uninstall of an installed agent`() = runBlocking {
        val managed = ManagedConfig(featureFlags = setOf(FeatureFlag.DISABLE_NESSUS_UNINSTALL, FeatureFlag.DISABLE_SAM_UNINSTALL))
        val nessus = NessusPluginDefinition(koin.get(), managed).pluginHomescreen
        val sam = SamPluginDefinition(koin.get(), managed).pluginHomescreen
        val navigator = koin.get<Navigator>()
        // The screen before any action, compared with the current one after each action.
        val screen = navigator.currentScreen.value

        // Setting the stores changes what the entries' flows emit.
        koin.get<NessusStore>().nessus.set(NessusAgent("u", null, AgentStatus.INSTALLED))
        koin.get<SamStore>().sam.set(SamAgentV2(AgentStatus.INSTALLED))
        for (entry in listOf(nessus, sam)) {
            // When installed, the label still reads Uninstall, but there is no quick action, the
            // info names the management, and the action leaves the screen unchanged.
            assertEquals("Uninstall", entry.actionLabel.first())
            assertFalse(entry.hasQuickAction.first())
            assertEquals(listOf("Managed by your organization"), entry.infos.first())
            entry.action(navigator)
            assertEquals(screen, navigator.currentScreen.value)
        }

        // When uninstalled, the uninstall flags do not apply: Install is offered with a quick
        // action.
        koin.get<NessusStore>().nessus.set(NessusAgent(null, null, AgentStatus.UNINSTALLED))
        koin.get<SamStore>().sam.set(SamAgentV2(AgentStatus.UNINSTALLED))
        for (entry in listOf(nessus, sam)) {
            assertEquals("Install", entry.actionLabel.first())
            assertTrue(entry.hasQuickAction.first())
        }
    }
}
