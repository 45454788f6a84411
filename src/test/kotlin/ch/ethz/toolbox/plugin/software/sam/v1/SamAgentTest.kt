/*
 * Checks that the SAM agent installation model neither installs nor uninstalls the agent: both
 * paths report "Unimplemented" and leave the stored agent status at UNINSTALLED. The status is
 * seeded first, so the later reads can only show a change the install or uninstall made.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.event.SAMAgentInstalled
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

/** The SAM agent on Linux, where the program does not implement it. */
class SamAgentTest {

    /**
     * Each test starts a fresh program graph, and stop() tears it down, so no state carries over
     * to the next test.
     */
    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `install and uninstall say unimplemented and the agent stays missing`() = runBlocking {
        val model = koin.get<SAMAgentInstallationModel>()
        model.samStore.sam.set(SamAgentV2(AgentStatus.UNINSTALLED))
        val progress = mutableStateOf("")

        // The install returns null and writes its message into progress, which is read on the next
        // line.
        assertNull(model.samMgr.install(progress, null))
        assertEquals("Unimplemented", progress.value)
        // Runs the task that follows an install event; the stored status must still be UNINSTALLED
        // afterwards.
        koin.get<SamAgentInfoTask>().invokeDebounced(SAMAgentInstalled)
        assertEquals(AgentStatus.UNINSTALLED, model.samStore.sam.get()?.installed)

        val uninstalling = mutableStateOf(false)
        uninstallSamAgent(uninstalling, model, progress, koin.get())
        // uninstallSamAgent must have reset the uninstalling flag to false by the time it returns.
        assertFalse(uninstalling.value)
        assertEquals("Unimplemented", progress.value)
        assertEquals(AgentStatus.UNINSTALLED, model.samStore.sam.get()?.installed)
    }
}
