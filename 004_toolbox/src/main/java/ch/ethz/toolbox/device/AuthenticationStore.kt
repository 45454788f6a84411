/*
 * Persists the signed-in user and the last username in two JSON files under the environment's
 * directory, and mirrors the current authentication in a StateFlow. Loading runs asynchronously at
 * construction, so auth stays null until it finishes, and getValue covers that gap. login updates
 * the file, the flow and the last username. logout clears authentication but keeps the last
 * username.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.auth.AuthUser
import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.plugin.AbstractStore

import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf

import kotlin.reflect.KProperty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

import org.slf4j.LoggerFactory

class AuthenticationStore(
    environment: EnvironmentStore
) : AbstractStore() {
    private val log = LoggerFactory.getLogger(this.javaClass)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * ignoreUnknownKeys lets files that contain extra fields still decode.
     */
    val authUser: KStore<Authentication> = storeOf(
        file = environment.resolveAbsolutePath("authentication.json"),
        enableCache = true,
        json = Json { ignoreUnknownKeys = true }
    )
    val lastUser: KStore<UserSettings> = storeOf(
        file = environment.resolveAbsolutePath("settings.json"),
        enableCache = true,
        json = Json { ignoreUnknownKeys = true }
    )

    private val _auth = MutableStateFlow<Authentication?>(null)
    val auth: StateFlow<Authentication?> = _auth

    init {
        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
        scope.launch {
            // An empty store gives Authentication(null), so once loading finishes the flow no
            // longer holds null.
            _auth.value = authUser.get() ?: Authentication(null)
        }
    }

    suspend fun login(value: AuthUser) {
        val authModel = Authentication(value)
        // The store is written before the flow updates, so observers see only state already handed
        // to the store.
        authUser.set(authModel)
        _auth.value = authModel
        lastUser.set(UserSettings(value.username))
    }

    suspend fun logout() {
        val authModel = Authentication(null)
        authUser.set(authModel)
        _auth.value = authModel
    }

    // by default return not authentication status
    operator fun getValue(nothing: Nothing?, property: KProperty<*>): Authentication {
        return _auth.value ?: Authentication(null) // default value on empty authStore
    }
}
