package ch.ethz.toolbox

import ch.ethz.toolbox.stubs.standInStateDir
import ch.ethz.toolbox.testing.TestHosts
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Jobs 1 to 4, and the tray's show and Quit (5, 10): the program started as a user starts it, MainKt in a JVM of its own, on a display of
 * this test's (Xvfb, without a window manager or tray host unless a test starts them), with a fresh home and temp folder.
 */
class StartTest {

    private val dir = Files.createTempDirectory("toolbox-start").toFile()
    private val home = File(dir, "home")
    private val tmp = File(dir, "tmp").apply { mkdirs() }
    private val processes = mutableListOf<Process>()

    // -displayfd: Xvfb takes a free display and writes its number
    private val display = ":" + ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x800x24", "-nolisten", "tcp")
        .redirectError(ProcessBuilder.Redirect.DISCARD).start().also { processes += it }.inputStream.bufferedReader().readLine()

    @AfterTest
    fun stop() {
        processes.asReversed().forEach { p -> p.descendants().forEach { it.destroyForcibly() }; p.destroyForcibly().waitFor() }
        dir.deleteRecursively()
    }

    private fun start(vararg command: String, log: File? = null): Process =
        ProcessBuilder(*command).apply {
            environment() += mapOf(
                "DISPLAY" to display, "HOME" to home.path,
                "XDG_DATA_HOME" to "$home/.local/share", "XDG_CONFIG_HOME" to "$home/.config",
            )
            if (log != null) redirectErrorStream(true).redirectOutput(log)
        }.start()

    /** MainKt with this JVM's class path, proxy and trust store, as run.sh starts it. */
    private fun startProgram(log: String): Process {
        val forwarded = listOf("https.proxyHost", "https.proxyPort", "http.nonProxyHosts", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword")
        return start(
            File(System.getProperty("java.home"), "bin/java").path, "-Dskiko.renderApi=SOFTWARE",
            "-Duser.home=$home", "-Djava.io.tmpdir=$tmp", *forwarded.map { "-D$it=${System.getProperty(it)}" }.toTypedArray(),
            "-cp", System.getProperty("java.class.path"), "MainKt", log = File(dir, log),
        ).also { processes += it }
    }

    private fun xdotool(vararg args: String): String =
        start("xdotool", *args).let { p -> p.inputStream.bufferedReader().readText().also { p.waitFor() } }

    private fun log(name: String) = File(dir, name).readText().takeLast(3000)

    /** The program's visible windows whose name matches [name] and whose geometry holds [size]. */
    private fun visibleWindows(program: Process, name: String = "", size: String = "") =
        xdotool("search", "--onlyvisible", "--pid", "${program.pid()}", "--name", name).lines()
            .filter { it.isNotBlank() && size in xdotool("getwindowgeometry", it) }

    private suspend fun waitForWindow(program: Process, log: String, name: String = "", size: String = "Geometry: 440x670") =
        withTimeout(90_000) {
            var found: String? = null
            while (found == null) {
                delay(500)
                assertTrue(program.isAlive, log(log))
                found = visibleWindows(program, name, size).firstOrNull()
            }
            found
        }

    @Test
    fun `the window shows at 440x670, the tasks run at start and Ctrl+Q ends the program`() = runBlocking {
        TestHosts.start()
        val first = startProgram("first.log")

        // The window: 440x670, shown without a window manager
        val window = waitForWindow(first, "first.log")

        // The tasks at start: on AppInitiated the version check stores the plugins, the Sentry check its settings
        withTimeout(60_000) {
            while (listOf(".plugins.json", ".sentry.json").any { end -> home.walk().none { it.name.endsWith(end) } }) delay(500)
        }

        // A click gives the window the keyboard (no window manager does), on an empty part of the Login screen
        for (attempt in 1..3) {
            xdotool("mousemove", "--window", window, "220", "600", "click", "1")
            delay(500)
            xdotool("key", "ctrl+q")
            if (first.waitFor(10, TimeUnit.SECONDS)) break
        }
        assertTrue(!first.isAlive, log("first.log"))
        assertEquals(0, first.exitValue())
    }

    @Test
    fun `with a window manager and a tray host Ctrl+M hides the window, a second start and the tray icon show it again and the tray's Quit ends the program`() = runBlocking {
        TestHosts.start()
        processes += start("openbox")
        processes += start("trayer", "--edge", "top", "--align", "right", "--widthtype", "request", "--height", "24")
        val program = startProgram("tray.log")
        val window = waitForWindow(program, "tray.log")
        // The tray icon: the embedded frame that the tray host holds
        val icon = waitForWindow(program, "tray.log", name = "JavaEmbeddedFrame", size = "")

        suspend fun hide(window: String) {
            xdotool("mousemove", "--window", window, "220", "600", "click", "1")
            delay(500)
            xdotool("key", "ctrl+m")
            withTimeout(20_000) { while (visibleWindows(program, size = "Geometry: 440x670").isNotEmpty()) delay(500) }
        }
        hide(window)

        // A second start asks the running program to show its window, and quits
        val second = startProgram("second.log")
        assertTrue(second.waitFor(60, TimeUnit.SECONDS), log("second.log"))
        assertEquals(0, second.exitValue(), log("second.log"))
        hide(waitForWindow(program, "tray.log"))

        // The primary action (a click on the icon) shows the window again
        xdotool("mousemove", "--window", icon, "10", "10", "click", "1")
        waitForWindow(program, "tray.log")

        // The menu (a right click): Quit is its last item
        xdotool("mousemove", "--window", icon, "10", "10", "click", "3")
        val menu = waitForWindow(program, "tray.log", name = "XPopupMenuPeer", size = "")
        val height = Regex("Geometry: \\d+x(\\d+)").find(xdotool("getwindowgeometry", menu))!!.groupValues[1].toInt()
        xdotool("mousemove", "--window", menu, "30", "${height - 8}", "click", "1")
        assertTrue(program.waitFor(30, TimeUnit.SECONDS), log("tray.log"))
        assertEquals(0, program.exitValue())
    }

    @Test
    fun `Clear cache in the tray ends the program started with run_sh, and the launcher run_sh installs starts it again`() = runBlocking {
        TestHosts.start()
        processes += start("openbox")
        processes += start("trayer", "--edge", "top", "--align", "right", "--widthtype", "request", "--height", "24")
        // run.sh as a user runs it, on this build: a build folder of the test's whose class path is this JVM's
        val build = File(dir, "build").apply { File(this, "classes").mkdirs() }
        File(build, "classpath.txt").writeText(System.getProperty("java.class.path"))
        val program = ProcessBuilder("./run.sh").apply {
            environment() += mapOf(
                "DISPLAY" to display, "HOME" to home.path, "XDG_DATA_HOME" to "$home/.local/share", "XDG_CONFIG_HOME" to "$home/.config",
                "BUILD_DIR" to build.path, "STANDIN_STATE" to "${standInStateDir()}", "TOOLBOX_JAVA_OPTS" to "-Duser.home=$home -Djava.io.tmpdir=$tmp",
            )
            redirectErrorStream(true).redirectOutput(File(dir, "run.log"))
        }.start().also { processes += it }
        waitForWindow(program, "run.log")
        val icon = waitForWindow(program, "run.log", name = "JavaEmbeddedFrame", size = "")

        // The menu: Clear cache is the item above Reset window, above the divider before Quit
        xdotool("mousemove", "--window", icon, "10", "10", "click", "3")
        val menu = waitForWindow(program, "run.log", name = "XPopupMenuPeer", size = "")
        val height = Regex("Geometry: \\d+x(\\d+)").find(xdotool("getwindowgeometry", menu))!!.groupValues[1].toInt()
        xdotool("mousemove", "--window", menu, "30", "${height - 55}", "click", "1")
        assertTrue(program.waitFor(60, TimeUnit.SECONDS), log("run.log"))
        assertEquals(0, program.exitValue())

        // A new instance, with this test's home, started by itself; its window shows
        val restarted = withTimeout(90_000) {
            var found: ProcessHandle? = null
            while (found == null) {
                delay(500)
                found = ProcessHandle.allProcesses().filter { "-Duser.home=$home " in it.info().commandLine().orElse("") }.findFirst().orElse(null)
            }
            found
        }
        try {
            withTimeout(90_000) {
                while (xdotool("search", "--onlyvisible", "--pid", "${restarted.pid()}", "--name", "").lines()
                        .none { it.isNotBlank() && "Geometry: 440x670" in xdotool("getwindowgeometry", it) }) delay(500)
            }
        } finally {
            restarted.descendants().forEach { it.destroyForcibly() }
            restarted.destroyForcibly()
        }
    }
}
