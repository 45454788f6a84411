/*
 * Runs the login flow for a Voyager screen and picks the screen that follows it. login
 * authenticates, stores the user and emits UserLoggedIn. It then polls until the registration task
 * is executable, emits ClientRegistrationReady and waits for the realm store's first run before
 * returning HomeScreen or ProfileKissScreen. Progress goes to the caller's statusText and failures
 * to loginError, which the UI observes. The whole sequence runs on the IO dispatcher under one
 * 20-second timeout.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.backend.auth.BadCredentialsException
import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.ClientRegistrationReady
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.UserLoggedIn
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.registration.RegistrationUpdaterTask
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.screen.home.HomeScreen
import ch.ethz.toolbox.ui.screen.kiss.ProfileKissScreen

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LoginScreenModel(
    private val loginService: LoginService,
    private val authenticationStore: AuthenticationStore,
    private val eventBus: EventBus,
    val windowSettings: WindowSettings,
    private val realmStore: RealmStore,
    val localClientStore: ClientLocalStore,
    private val registrationUpdaterTask: RegistrationUpdaterTask
) : ScreenModel {
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Read once when the model is built, and null when LOGIN_PASSWORD is unset.
     */
    val initialPassword: String? = System.getenv("LOGIN_PASSWORD")

    /**
     * Recomputed on every access, blocking the calling thread until the stored last user is
     * loaded. A stored user always wins, so one with a null loginName yields "" without consulting
     * LOGIN_USERNAME.
     */
    val initialUsername: String
        get() = runBlocking {
            val unameStore = authenticationStore.lastUser.get()
            if (unameStore != null) {
                unameStore.loginName ?: ""
            } else {
                System.getenv("LOGIN_USERNAME") ?: ""
            }
        }

    /**
     * Error message displayed to the user
     */
    val loginError = mutableStateOf<String?>(null)


    /**
     * Returns null without side effects when consent is missing. It also returns null after bad
     * credentials, any other error or a timeout, with loginError set in those three cases.
     */
    suspend fun login(
        username: String,
        password: CharArray,
        consentGiven: Boolean,
        kissMode: Boolean,
        statusText: MutableState<String>
    ): Screen? {
        if (!consentGiven) {
            return null
        }
        return try {
            // The 20000 ms covers everything below, including the unbounded polling loop and
            // awaitFirstRunUpdated. On expiry the outer catch reports the timeout.
            withTimeout (20000) {
                withContext(Dispatchers.IO) {
                    try {
                        statusText.value = "Authenticating"
                        loginError.value = null
                        val authUser = loginService.login(username, password)
                        // Overwrites the caller's array with NUL characters once authentication
                        // has returned.
                        password.fill('\u0000')

                        authenticationStore.login(authUser)

                        statusText.value = "Collecting system information"

                        eventBus.emit(UserLoggedIn)

                        var ready = registrationUpdaterTask.executable()
                        // Checks every 500 ms and has no limit of its own, so only the outer
                        // timeout ends a wait that never becomes ready.
                        while (!ready) {
                            log.info("login: waiting for system information to be collected")
                            delay(500)
                            ready = registrationUpdaterTask.executable()
                        }

                        statusText.value = "Registering client"

                        eventBus.emit(ClientRegistrationReady, true)

                        realmStore.awaitFirstRunUpdated()


                        statusText.value = "Registration successful"

                        // The kiss profile screen is chosen if the caller asked for kiss mode or
                        // the realm store already holds a kiss realm.
                        return@withContext if (kissMode || realmStore.kissRealmOrNull() != null) {
                            log.debug("login: forwarding to ProfileKissScreen")
                            ProfileKissScreen()
                        } else {
                            log.debug("login: forwarding to HomeScreen")
                            HomeScreen()
                        }
                    } catch (e: BadCredentialsException) {
                        loginError.value = "Invalid username or password"
                        statusText.value = ""
                        log.info("Invalid username or password: " + e.message)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        log.error("error while login, statusText is {}", statusText.value, e)
                        statusText.value = ""
                        loginError.value = "Unable to connect to authorization server. Please connect to the internet first or try again later."
                    }
                    // Reached only after one of the handled exceptions, because the success path
                    // returns above.
                    return@withContext null
                }
            }
        } catch (e: TimeoutCancellationException) {
            loginError.value = "Login timed out. Please try again later."
            log.error("Login timed out, statusText is {}", statusText.value, e)
            null
        }
    }

    override fun onDispose() {
        super.onDispose()
    }
}
