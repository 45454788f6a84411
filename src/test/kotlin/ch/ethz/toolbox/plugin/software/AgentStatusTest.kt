package ch.ethz.toolbox.plugin.software

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.FeatureFlag
import ch.ethz.toolbox.device.ManagedConfig
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.device.NessusVersion
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusAgentInfoTask
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusAgentManager
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusPluginDefinition
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusStore
import ch.ethz.toolbox.plugin.software.sam.v1.SamAgentInfoTask
import ch.ethz.toolbox.plugin.software.sam.v1.SamAgentManager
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

/** How the agents' status tasks read the agents, and what the home entries offer for a status. */
class AgentStatusTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /** An agent as the status tasks probe it; each read of the uuid gives a new one. */
    private class Agent(var installed: Boolean, var running: Boolean) :
        NessusAgentManager, SamAgentManager {
        var uuidReads = 0
        override val uuid: String get() = "uuid-${++uuidReads}"
        override val version = NessusVersion(10, 8, 2)
        override fun isInstalled() = installed
        override fun isConnected() = running
        override fun isRunning() = running
        override fun isScheduled() = running
        override suspend fun install(progress: MutableState<String>): Error? = null
        override suspend fun install(progress: MutableState<String>, orgUnit: String?): Error? = null
        override suspend fun uninstall(progress: MutableState<String>) = true
    }

    @Test
    fun `nessus is installed only while its service runs, keeps its uuid and an install under way`() = runBlocking {
        val store = koin.get<NessusStore>().nessus
        val agent = Agent(installed = true, running = true)
        val task = NessusAgentInfoTask(koin.get(), koin.get(), koin.get(), agent)

        store.set(NessusAgent(null, null, AgentStatus.UNINSTALLED))
        task.invokeDebounced(AppInitiated)
        task.invokeDebounced(AppInitiated)
        assertEquals(NessusAgent("uuid-1", NessusVersion(10, 8, 2), AgentStatus.INSTALLED), store.get())

        agent.running = false
        task.invokeDebounced(AppInitiated)
        assertEquals(NessusAgent(null, null, AgentStatus.UNINSTALLED), store.get())

        agent.installed = false
        store.set(NessusAgent(null, null, AgentStatus.INSTALLING))
        task.invokeDebounced(AppInitiated)
        assertEquals(AgentStatus.INSTALLING, store.get()?.installed)
    }

    @Test
    fun `sam is installed once installed and scheduled, and stays so`() = runBlocking {
        val store = koin.get<SamStore>().sam
        val agent = Agent(installed = true, running = false)
        val task = SamAgentInfoTask(koin.get(), koin.get(), koin.get(), agent)

        store.set(SamAgentV2(AgentStatus.UNINSTALLED))
        task.invokeDebounced(AppInitiated)
        assertEquals(AgentStatus.UNINSTALLED, store.get()?.installed)

        agent.running = true
        task.invokeDebounced(AppInitiated)
        assertEquals(AgentStatus.INSTALLED, store.get()?.installed)

        agent.installed = false
        task.invokeDebounced(AppInitiated)
        assertEquals(AgentStatus.INSTALLED, store.get()?.installed)
    }

    @Test
    fun `a managed device offers no uninstall of an installed agent`() = runBlocking {
        val managed = ManagedConfig(featureFlags = setOf(FeatureFlag.DISABLE_NESSUS_UNINSTALL, FeatureFlag.DISABLE_SAM_UNINSTALL))
        val nessus = NessusPluginDefinition(koin.get(), managed).pluginHomescreen
        val sam = SamPluginDefinition(koin.get(), managed).pluginHomescreen
        val navigator = koin.get<Navigator>()
        val screen = navigator.currentScreen.value

        koin.get<NessusStore>().nessus.set(NessusAgent("u", null, AgentStatus.INSTALLED))
        koin.get<SamStore>().sam.set(SamAgentV2(AgentStatus.INSTALLED))
        for (entry in listOf(nessus, sam)) {
            assertEquals("Uninstall", entry.actionLabel.first())
            assertFalse(entry.hasQuickAction.first())
            assertEquals(listOf("Managed by your organization"), entry.infos.first())
            entry.action(navigator)
            assertEquals(screen, navigator.currentScreen.value)
        }

        koin.get<NessusStore>().nessus.set(NessusAgent(null, null, AgentStatus.UNINSTALLED))
        koin.get<SamStore>().sam.set(SamAgentV2(AgentStatus.UNINSTALLED))
        for (entry in listOf(nessus, sam)) {
            assertEquals("Install", entry.actionLabel.first())
            assertTrue(entry.hasQuickAction.first())
        }
    }
}
