/*
 * Keeps the signed-in user's authentication in one encrypted store and the last login name and
 * re-authentication flag in another, mirroring the authentication into a StateFlow. Login, token
 * refresh and logout each write the store first and only then update the flow, so observers see
 * what was persisted. The initial value is loaded in the background, so the flow holds null until
 * that load finishes. A user-initiated logout also flags the next login for re-authentication and
 * opens the UAA logout page.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.auth.AuthUser
import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.backend.http.RefreshedTokens
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory

import io.github.xxfast.kstore.KStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import kotlin.reflect.KProperty

import org.slf4j.LoggerFactory

/**
 * Stores authentication details in encrypted JSON files.
 */
class AuthenticationStore(
  private val environment: EnvironmentStore,
  secureStores: SecureStoreFactory,
  private val eventBus: EventBus,
  /** Opens a URL in the browser. Defaults to [DeviceDesktop]. */
  private val openUrlInBrowser: (String) -> Unit = { url -> DeviceDesktop().openUrlInBrowser(url) },
): AbstractStore() {

  private val log = LoggerFactory.getLogger(javaClass)
  // SupervisorJob keeps the scope usable if one launched job fails; IO keeps the initial file read
  // off the constructing thread.
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  val authUser: KStore<Authentication> = secureStores.store<Authentication>(
    file = environment.resolveAbsolutePath2("authentication.json"),
    serializer = Authentication.serializer(),
  )

  val lastUser: KStore<UserSettings> = secureStores.store<UserSettings>(
    file = environment.resolveAbsolutePath2("settings.json"),
    serializer = UserSettings.serializer(),
  )

  // Null means "not loaded yet"; a loaded logged-out state is Authentication(null), not null.
  private val _auth = MutableStateFlow<Authentication?>(null)
  val auth: StateFlow<Authentication?> = _auth

  init {
    log.info("$javaClass init on thread: {}", Thread.currentThread().name)
    scope.launch {
      // A missing or empty file becomes the logged-out value, so the flow leaves null after the
      // first load.
      _auth.value = authUser.get() ?: Authentication(null)
    }
  }

  suspend fun login(value: AuthUser) {
    val auth = Authentication(value)
    authUser.set(auth)
    _auth.value = auth

    // Update identity
    val lastUserValue = UserSettings(
      loginName = value.username,
    )
    lastUser.set(lastUserValue)
  }

  suspend fun updateTokens(refreshed: RefreshedTokens) {
    authUser.update {
      // With no stored user the value is returned unchanged, so a refresh arriving after logout
      // does not bring the login back.
      val user = it?.user ?: return@update it
      Authentication(
        user.copy(
          accessToken = refreshed.accessToken,
          authorities = refreshed.authorities,
          refreshToken = refreshed.refreshToken ?: user.refreshToken,
        )
      )
    }
    // Read back from the store so the flow matches the persisted result, including the unchanged
    // case.
    _auth.value = authUser.get()
  }

  suspend fun logout(userInitiated: Boolean = false) {
    val auth = Authentication(null)
    authUser.set(auth)
    _auth.value = auth

    // Listeners are notified for every logout, before the user-initiated steps below.
    eventBus.emit(UserLoggedOut(userInitiated))

    if (!userInitiated) {
      return
    }

    // Only for user-initiated logout: the next login must re-authenticate
    // and the browser session is ended.
    lastUser.update { it?.copy(forceReauth = true) ?: UserSettings(forceReauth = true) }

    endBrowserSession()
  }

  /** Whether the next login must force the IdP prompt (no silent SSO). */
  suspend fun isForceReauth(): Boolean = lastUser.get()?.forceReauth ?: false

  /**
   * Ends the UAA browser session by opening its logout URL, which closes the
   * tab afterwards. Failures are only logged.
   */
  private suspend fun endBrowserSession() {
    withContext(Dispatchers.IO) {
      try {
        // The URL comes from the effective environment for the user's saved environment choice.
        val env = environment.effective(environment.userEnv.get())
        val url = "${env.config.endpoint.authBaseUrl}/api/uaa/logout?redirect=close"
        openUrlInBrowser(url)
      } catch (e: Exception) {
        log.warn("could not end UAA browser session", e)
      }
    }
  }

  // Lets a top-level property delegate to this store; before the initial load completes it yields
  // the logged-out value.
  operator fun getValue(thisRef: Nothing?, property: KProperty<*>): Authentication {
    return _auth.value ?: Authentication(null)
  }

}
