/*
 * Drives the login flow behind the login screen: with consent given, it authenticates through the
 * login service, stores the user, announces the login on the event bus, waits for system
 * information, triggers client registration and waits for the first-run update before picking the
 * next screen. Progress is written into the caller's status text, and failures set loginError
 * instead of throwing. The whole sequence runs on the IO dispatcher under a 300-second timeout. A
 * null return means the caller should not navigate.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.screen.Screen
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.slf4j.LoggerFactory
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class LoginScreenModel(
    private val loginService: LoginService,
    private val authenticationStore: AuthenticationStore,
    private val eventBus: EventBus,
    val windowSettings: WindowSettings,
    private val realmStore: RealmStore,

    val localClientStore: ClientLocalStore,

    private val registrationUpdaterTask: RegistrationUpdaterTask,
) : ScreenModel {
    private val log = LoggerFactory.getLogger(this::class.java)

    /**
     * Message for the UI after a failed attempt; null means no error, and each attempt starts by
     * clearing it.
     */
    val loginError = mutableStateOf<String?>(null)

    suspend fun login(
        consentGiven: Boolean,
        statusText: MutableState<String>
    ): Screen? {

        // Without consent nothing is attempted and no error is set, so the caller stays where it
        // is.
        if (!consentGiven) {
            return null
        } else {
            return try {
                // The 300 seconds cover every step, including the polling loop below, so a
                // registration task that never becomes executable ends as a timeout rather than
                // hanging.
                withTimeout(300.seconds) {
                    withContext(Dispatchers.IO) {
                        try {
                            statusText.value = "Authenticating"
                            loginError.value = null

                            // A login that returns no user counts as failed.
                            val authUser = loginService.login(
                                authenticationStore.isForceReauth(),
                            ) ?: error("login returned no user")

                            // The user is stored before UserLoggedIn is emitted, so the store
                            // already holds it when the event goes out.
                            authenticationStore.login(authUser)

                            statusText.value = "Collecting system information"
                            eventBus.emit(UserLoggedIn)

                            // Polls every 500 ms with no limit of its own; only the outer timeout
                            // bounds it.
                            while (!registrationUpdaterTask.executable()) {
                                log.info("login: waiting for system information to be collected")
                                delay(500.milliseconds)
                            }

                            statusText.value = "Registering client"
                            eventBus.emit(ClientRegistrationReady, true)

                            // The next screen is returned only after this returns, so navigation
                            // waits for the first-run update.
                            realmStore.awaitFirstRunUpdated()

                            statusText.value = "Registration successful"

                            // In simple (kiss) mode the user lands on the simple profile screen.
                            return@withContext if (windowSettings.isKissMode()) {
                                log.debug("login: forwarding to ProfileKissScreen")
                                ProfileKissScreen()
                            } else {
                                log.debug("login: forwarding to HomeScreen")
                                HomeScreen()
                            }
                        } catch (e: CancellationException) {
                            // Cancellation, including the timeout's own exception, is rethrown so
                            // it reaches the outer handler instead of being reported as an
                            // authentication error.
                            throw e
                        } catch (e: Exception) {
                            log.error("error during browser login, statusText is {}", statusText.value, e)
                            statusText.value = ""
                            loginError.value =
                                "Unable to authenticate. Please check your internet connection and try again."
                            return@withContext null
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // Unlike the inner handler, this path leaves statusText as it was, so the last
                // step reached stays visible.
                loginError.value = "Login timed out. Please try again."
                log.error("Login timed out, statusText is {}", statusText.value, e)
                null
            }
        }
    }
}
