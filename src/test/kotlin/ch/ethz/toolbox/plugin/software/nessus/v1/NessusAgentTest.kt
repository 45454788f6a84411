package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.local.ClientLocalUpdaterTask
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.NessusAgentInstalled
import ch.ethz.toolbox.event.NessusAgentUninstalled
import ch.ethz.toolbox.testing.TestHosts
import java.awt.Component
import java.awt.Container
import java.awt.Window
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JPasswordField
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/**
 * The Linux Nessus agent: package from the mirror installed with dpkg, service started and linked
 * with the agent's nessuscli, all through sudo (the stand-in package and stubs/bin's systemctl), each
 * after the program's sudo password dialog, which the test answers as the user does. The dialog needs
 * a display: .ci/run runs the tests under xvfb-run (pom.xml turns headless off where DISPLAY is set).
 */
class NessusAgentTest {

    private val koin = TestHosts.startProgram()

    /** The prompts of the password dialogs answered. */
    private val prompts = CopyOnWriteArrayList<String>()

    /**
     * The user at the password dialogs: reads each once it has shown (a click before the dialog's own
     * shown event would be reset by it), types the password and presses OK.
     */
    private val user = thread(isDaemon = true, name = "sudo-user") {
        fun Container.all(): List<Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }
        val seen = mutableSetOf<JDialog>()
        try {
            while (true) {
                Thread.sleep(200)
                SwingUtilities.invokeAndWait {
                    for (dialog in Window.getWindows().filterIsInstance<JDialog>().filter { it.isShowing && it.title == "ETH Toolbox privilege escalation" }) {
                        if (seen.add(dialog)) continue
                        val parts = dialog.all()
                        prompts += parts.filterIsInstance<JLabel>()[1].text
                        parts.filterIsInstance<JPasswordField>().single().text = "toolbox"
                        parts.filterIsInstance<JButton>().single { it.text == "OK" }.doClick()
                    }
                }
            }
        } catch (_: InterruptedException) {
        }
    }

    @AfterTest
    fun stop() {
        user.interrupt()
        TestHosts.stopProgram()
    }

    private fun model(): NessusAgentInstallationModel = runBlocking {
        koin.get<ClientLocalUpdaterTask>().invokeDebounced(AppInitiated)
        koin.get()
    }

    @Test
    fun `install links the agent, the status task reads it, uninstall removes it`() = runBlocking<Unit> {
        val model = model()
        // Another Nessus product's folder beside the agent's
        val other = File("/opt/nessus/keep").apply { parentFile.mkdirs(); writeText("") }
        val status = koin.get<NessusAgentInfoTask>()
        val progress = mutableStateOf("")
        // Before the package is in, the status task keeps an install under way
        model.nessusStore.nessus.set(NessusAgent(null, null, AgentStatus.INSTALLING))
        status.invokeDebounced(NessusAgentInstalled)
        assertEquals(NessusAgent(null, null, AgentStatus.INSTALLING), model.nessusStore.nessus.get())

        assertNull(model.nessusMgr.install(progress), "prompts answered: $prompts")
        assertTrue(prompts[0].startsWith("Install the Nessus Agent from "), prompts[0])
        assertEquals("Start Nessus Agent link to the Server. ", prompts[1])
        try {
            status.invokeDebounced(NessusAgentInstalled)
            val agent = model.nessusStore.nessus.get()!!
            assertEquals(AgentStatus.INSTALLED, agent.installed)
            assertEquals("10.8.2", agent.version?.text)
            assertTrue(Regex("[0-9a-f-]{36}").matches(agent.uuid!!))
            // Read again, the agent keeps its uuid and version, without another password dialog
            val asked = prompts.size
            status.invokeDebounced(NessusAgentInstalled)
            assertEquals(agent, model.nessusStore.nessus.get())
            assertEquals(asked, prompts.size)
            // Its service stopped, the agent is still installed and keeps its uuid and version
            ProcessBuilder("sudo", "/etc/init.d/nessusagent", "stop").start().waitFor()
            while (model.nessusMgr.isRunning()) Thread.sleep(100)
            status.invokeDebounced(NessusAgentInstalled)
            val stopped = model.nessusStore.nessus.get()!!
            assertEquals(AgentStatus.INSTALLED to "10.8.2", stopped.installed to stopped.version?.text)
        } finally {
            assertTrue(model.nessusMgr.uninstall(progress))
        }
        status.invokeDebounced(NessusAgentUninstalled)
        assertEquals(AgentStatus.UNINSTALLED, model.nessusStore.nessus.get()!!.installed)
        assertEquals("Uninstall Nessus Agent. ", prompts.last())
        assertFalse(File("/opt/nessus_agent/sbin/nessuscli").exists())
        assertTrue(other.exists())
        other.parentFile.deleteRecursively()
    }

    @Test
    fun `an unknown distribution installs nothing, and the install button stores it as not installed`() = runBlocking {
        val model = model()
        val progress = mutableStateOf("")
        koin.get<ClientLocalStore>().clientLocal.update { it!!.copy(version = it.version!!.copy(osName = "arch")) }
        assertTrue(model.nessusMgr.install(progress)!!.message!!.startsWith("The distro arch is not yet supported"))
        assertFalse(model.nessusMgr.isInstalled())
        assertEquals(emptyList(), prompts)
        // Through the install button, the failed install is stored as not installed, as the next start reads it
        model.nessusStore.nessus.set(NessusAgent(null, null, AgentStatus.UNINSTALLED))
        installNessusAgent(mutableStateOf(false), model, progress, mutableStateOf(false))
        assertEquals(AgentStatus.UNINSTALLED, TestHosts.startProgram().get<NessusStore>().nessus.get()!!.installed)
    }
}
