package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.local.ClientLocalUpdaterTask
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.device.linux.LinuxCommandExecutor
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.NessusAgentInstalled
import ch.ethz.toolbox.event.NessusAgentUninstalled
import ch.ethz.toolbox.testing.TestHosts
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.koin.dsl.module

/**
 * The Linux Nessus agent: package from the mirror installed with dpkg, service started and linked
 * with the agent's nessuscli, all through sudo (the stand-in package and stubs/bin's systemctl).
 */
class NessusAgentTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * The user at LinuxCommandExecutor's sudo password dialog, which a headless test can't show:
     * types [password] and runs the commands with sudo as the dialog's OK does.
     */
    private class SudoUser(private val password: String, linux: LinuxCommandExecutor = LinuxCommandExecutor()) :
        CommandExecutor by linux {
        override fun runPrivilegedCmd(command: String, prompt: String?): Pair<Int, String> {
            val process = ProcessBuilder("sudo", "-S", "bash", "-c", command).redirectErrorStream(true).start()
            process.outputStream.bufferedWriter().use { it.write(password); it.newLine() }
            val output = process.inputStream.bufferedReader().readText().trim()
            return process.waitFor() to output
        }

        override fun runPrivilegedCmdsCondensed(commands: List<String>, prompt: String?) =
            runPrivilegedCmd("set -e\n" + commands.joinToString("\n"), prompt)
    }

    private fun model(password: String): NessusAgentInstallationModel = runBlocking {
        koin.loadModules(listOf(module { single<CommandExecutor> { SudoUser(password) } }), allowOverride = true)
        koin.get<ClientLocalUpdaterTask>().invokeDebounced(AppInitiated)
        koin.get()
    }

    @Test
    fun `install links the agent, the status task reads it, uninstall removes it`() = runBlocking {
        val model = model("toolbox")
        val status = koin.get<NessusAgentInfoTask>()
        val progress = mutableStateOf("")
        model.nessusStore.nessus.set(NessusAgent(null, null, AgentStatus.UNINSTALLED))

        assertNull(model.nessusMgr.install(progress))
        try {
            status.invokeDebounced(NessusAgentInstalled)
            val agent = model.nessusStore.nessus.get()!!
            assertEquals(AgentStatus.INSTALLED, agent.installed)
            assertEquals("10.8.2", agent.version?.text)
            assertTrue(Regex("[0-9a-f-]{36}").matches(agent.uuid!!))
        } finally {
            assertTrue(model.nessusMgr.uninstall(progress))
        }
        status.invokeDebounced(NessusAgentUninstalled)
        assertEquals(AgentStatus.UNINSTALLED, model.nessusStore.nessus.get()!!.installed)
        assertFalse(File("/opt/nessus_agent/sbin/nessuscli").exists())
    }

    @Test
    fun `an unknown distribution installs nothing`() = runBlocking {
        val model = model("toolbox")
        val progress = mutableStateOf("")
        koin.get<ClientLocalStore>().clientLocal.update { it!!.copy(version = it.version!!.copy(osName = "arch")) }
        assertTrue(model.nessusMgr.install(progress)!!.message!!.startsWith("The distro arch is not yet supported"))
        assertFalse(model.nessusMgr.isInstalled())
    }
}
