/*
 * Writes a systemd user unit under XDG_CONFIG_HOME, runs ToolboxV2DetectionTask with AppInitiated
 * and reads the result from ToolboxV2Store. A unit whose ExecStart program exists counts as
 * installed: the certificates plugin shows a notice and orderCertificate returns an error naming
 * ETH Toolbox V2. A unit naming a missing program is kept only as an orphaned registration. The
 * last test checks ToolboxV2Registration.unitExecStart directly on unit texts.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.network.certificate.v1.certificatesPluginId
import ch.ethz.toolbox.testing.TestHosts
import java.nio.file.Files
import java.nio.file.Paths
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class ToolboxV2DetectionTest {

    private val koin = TestHosts.startProgram()
    private val store = koin.get<ToolboxV2Store>()
    /**
     * The path follows the systemd user unit layout and needs XDG_CONFIG_HOME to be set in the
     * test environment.
     */
    private val unit = Paths.get(System.getenv("XDG_CONFIG_HOME"), "systemd", "user", "eth-toolbox-agent.service")

    @AfterTest
    fun stop() {
        // The unit is deleted before the program stops, so no later test starts out with a
        // registration.
        Files.deleteIfExists(unit)
        TestHosts.stopProgram()
    }

    private fun registerAgent(execStart: String) {
        Files.createDirectories(unit.parent)
        // Overwrites any earlier unit with a Service section holding one ExecStart line.
        Files.writeString(unit, "[Service]\nExecStart=$execStart\n")
    }

    @Test
    fun `a registered agent is detected, noticed on the certificates and left the certificates`() = runBlocking<Unit> {
        // The program taken from this line is /bin/sh, which exists, so the agent counts as
        // installed.
        registerAgent("/bin/sh -c true")
        koin.get<ToolboxV2DetectionTask>()(AppInitiated)
        assertTrue(store.installed)

        val certificates = koin.getAll<PluginDefinition>().first { it.id == certificatesPluginId }
        assertEquals(listOf("managed by ETH Toolbox V2"), certificates.pluginHomescreen.infos.first())
        // Only the error half of the returned pair is checked; the refusal has to carry the same
        // notice text.
        val (error, _) = koin.get<AllCertificateManager>().orderCertificate("staff-net", "Staff")
        assertTrue(error!!.message!!.contains("managed by ETH Toolbox V2"))
    }

    @Test
    fun `a registration whose program is gone is orphaned, not installed`() = runBlocking<Unit> {
        // The leading "-" is stripped before the program is taken (see the second unitExecStart
        // case), leaving a path that does not exist.
        registerAgent("-/opt/removed/eth-toolbox-agent --daemon")
        koin.get<ToolboxV2DetectionTask>()(AppInitiated)
        assertFalse(store.installed)
        assertNotNull(store.detection.value.orphanedRegistration)
    }

    @Test
    fun `the program of a unit is the first word of its first ExecStart`() {
        // The commented line is skipped and the "@" prefix dropped, and the quotes keep "/opt/a
        // b/agent" as one word; "run" is not part of the result.
        assertEquals("/opt/a b/agent", ToolboxV2Registration.unitExecStart("# ExecStart=/old\nExecStart=@\"/opt/a b/agent\" run"))
        // Only the first ExecStart counts, with its "-" prefix removed; the later /other line is
        // ignored.
        assertEquals("/usr/bin/agent", ToolboxV2Registration.unitExecStart("[Service]\nExecStart=-/usr/bin/agent --x\nExecStart=/other"))
        // A unit without any ExecStart line yields null.
        assertNull(ToolboxV2Registration.unitExecStart("[Service]\nType=simple"))
    }
}
