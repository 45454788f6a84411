package ch.ethz.toolbox.testing

import androidx.compose.ui.window.ApplicationScope
import ch.ethz.toolbox.appModules
import ch.ethz.toolbox.backend.auth.AuthUser
import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.stubs.startStandIns
import ch.ethz.toolbox.ui.navigator.Navigator
import java.net.InetSocketAddress
import java.net.Socket
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import kotlinx.coroutines.cancel
import mainTasks
import org.slf4j.LoggerFactory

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

    /**
     * Starts the program's own koin graph, as main() does, with the stand-ins running; a graph a
     * failed test left behind is stopped first. Returns once the navigator shows its first screen
     * (it sets it from a coroutine of its own, which would otherwise replace a screen a test opens).
     */
    fun startProgram(): Koin {
        start()
        stopProgram()
        return startKoin { modules(appModules()) }.koin.also { koin ->
            val navigator = koin.get<Navigator>()
            while (navigator.currentScreen.value == null) Thread.sleep(10)
        }
    }

    private var scheduler: Scheduler? = null

    /** Starts the tasks with main()'s own mainTasks (every task registered, AppInitiated emitted); stopProgram() stops them. */
    suspend fun startTasks(koin: Koin) {
        scheduler = koin.get()
        mainTasks(koin, LoggerFactory.getLogger("Main"), koin.get(), object : ApplicationScope {
            override fun exitApplication() {}
        })
    }

    /** Signs the seed data's test user in through the browser sign-in and stores the login. */
    suspend fun signIn(koin: Koin): AuthUser =
        koin.get<LoginService>().login()!!.also { koin.get<AuthenticationStore>().login(it) }

    fun stopProgram() {
        scheduler?.cancel()
        scheduler = null
        stopKoin()
    }
}
