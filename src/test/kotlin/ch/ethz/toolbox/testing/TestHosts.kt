package ch.ethz.toolbox.testing

import ch.ethz.toolbox.appModules
import ch.ethz.toolbox.stubs.startStandIns
import java.net.InetSocketAddress
import java.net.Socket
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The hosts the program talks to, for the tests: the stand-ins of stubs/ on the addresses of the
 * LOCAL environment (the surefire configuration in pom.xml points the program at them). Stand-ins
 * that already listen (./run.sh) are used as they are.
 */
object TestHosts {

    private var started = false

    private fun listening(port: Int) = runCatching { Socket().use { it.connect(InetSocketAddress("localhost", port), 500) } }.isSuccess

    @Synchronized
    fun start() {
        if (started) return
        started = true
        if (!listening(9000)) startStandIns()
    }

    /** Starts the program's own koin graph, as main() does, with the stand-ins running. */
    fun startProgram(): Koin {
        start()
        return startKoin { modules(appModules()) }.koin
    }

    fun stopProgram() = stopKoin()
}
