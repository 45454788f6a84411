/*
 * Holds fixed backend and trustnix endpoint configurations for each environment type, and persists
 * the user's chosen Environment in environment.json under home. The set and setTrustnix calls
 * rewrite the stored value through KStore updates. Reads go through the property delegate, which
 * loads the stored value and passes it to effective so that environment variables and the managed
 * config can override it. The path helpers build file names from that effective environment, so
 * each environment's files get separate names.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.EndpointConfig
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.resolveAbsolutePath
import io.github.xxfast.kstore.KStore
import kotlinx.coroutines.runBlocking
import java.nio.file.Path
import kotlinx.io.files.Path as Kpath
import kotlin.reflect.KProperty
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EnvironmentStore(homeOverride: Path? = null, private val managedConfig: ManagedConfig = ManagedConfigStore.current) : AbstractStore(homeOverride) {

    // Logger
    private val log: Logger = LoggerFactory.getLogger(this.javaClass)

    /**
     * Trustnix endpoints for each environment type: LOCAL has a single URL, while the others add
     * separate IPv4 and IPv6 URLs.
     */
    private val trustnixEnvs = mapOf(
        EnvironmentType.LOCAL to TrustnixConfig(
            EnvironmentType.LOCAL,
            "http://localhost:9000"
        ),
        EnvironmentType.TEST to TrustnixConfig(
            EnvironmentType.TEST,
            "https://test.keyserver.example",
            "https://ipv4-test.keyserver.example",
            "https://ipv6-test.keyserver.example"
        ),
        EnvironmentType.INTEGRATION to TrustnixConfig(
            EnvironmentType.INTEGRATION,
            "https://integration.keyserver.example",
            "https://ipv4-integration.keyserver.example",
            "https://ipv6-integration.keyserver.example"
        ),
        EnvironmentType.PRODUCTION to TrustnixConfig(
            EnvironmentType.PRODUCTION,
            "https://keyserver.example",
            "https://ipv4.keyserver.example",
            "https://ipv6.keyserver.example"
        ),
    )

    /**
     * INTEGRATION and PRODUCTION point at the same endpoints and differ only in their type; the
     * last argument is test for LOCAL and TEST and production for the other two.
     */
    private val envs = mapOf(
        EnvironmentType.LOCAL to EnvironmentConfig(
            EnvironmentType.LOCAL,
            EndpointConfig(
                "http://localhost:9000",
                "http://localhost:6003",
                "toolbox",
                "toolbox"
            ),
            "test"
        ),
        EnvironmentType.TEST to EnvironmentConfig(
            EnvironmentType.TEST,
            EndpointConfig(
                "https://test.prefs.example",
                "https://test.auth.example",
                "toolbox",
                "toolbox"
            ),
            "test"
        ),
        EnvironmentType.INTEGRATION to EnvironmentConfig(
            EnvironmentType.INTEGRATION,
            EndpointConfig(
                "https://prefs.example",
                "https://auth.example",
                "toolbox",
                "toolbox"
            ),
            "production"
        ),
        EnvironmentType.PRODUCTION to EnvironmentConfig(
            EnvironmentType.PRODUCTION,
            EndpointConfig(
                "https://prefs.example",
                "https://auth.example",
                "toolbox",
                "toolbox"
            ),
            "production"
        ),
    )

    // Default environment
    val defaultEnvironment: Environment = Environment(
        envs[EnvironmentType.PRODUCTION]!!, Stage.MAIN,
        trustnixEnvs[EnvironmentType.PRODUCTION]!!)

    // Initialize user stored environment (KStore)
    val userEnv: KStore<Environment> = run {
        // The file sits directly under home, and KStore serves defaultEnvironment when it holds
        // nothing.
        val file: Kpath = resolveAbsolutePath(home, "environment.json")
        return@run io.github.xxfast.kstore.file.storeOf(
            file = file, default = defaultEnvironment,
            json = json
        )
    }

    init {
        log.info(this.javaClass.toString() + " init on thread: {}", Thread.currentThread().name)
    }

    suspend fun set(newEnvironmentType: EnvironmentType) {
        // Only the backend config is replaced, so stage and trustnix settings stay as they were;
        // the !! throws for a type with no entry in envs.
        userEnv.update { it?.let { it1 -> it1.copy(config = envs[newEnvironmentType]!!) } }
    }

    suspend fun set(newStage: Stage) {
        userEnv.update { it?.let { it1 -> it1.copy(stage = newStage) } }
    }

    suspend fun setTrustnix(newEnvs: Set<EnvironmentType>) {
        // Types without a trustnix entry are dropped, and the first remaining config in the set's
        // iteration order becomes the third argument; the full list is passed too, or null when
        // nothing remains.
        val configs = newEnvs.mapNotNull { trustnixEnvs[it] }
        userEnv.update { it?.copy(
            it.config, it.stage,
            configs.firstOrNull(),
            if (configs.isNotEmpty()) configs else null) }
    }

    private fun getCachedEnv(): Environment {
        // Blocks the calling thread until KStore answers, and every delegated read pays this cost.
        val environment = runBlocking { userEnv.get() }
        return environment ?: defaultEnvironment
    }

    // Resolves the active environment, applying overrides from environment variables and the managed config
    fun effective(stored: Environment?): Environment {
        val envOrig = stored ?: defaultEnvironment

        // environment variable
        val envVarProfile = EnvironmentType.fromEnv(System.getenv("TOOLBOX_ENVIRONMENT"))
        // local profile has most priority
        val profileOverride = if (envVarProfile == EnvironmentType.LOCAL) {
            EnvironmentType.LOCAL
        } else {
            // external config (has priority)
            managedConfig.environment ?: envVarProfile ?: envOrig.config.env
        }

        // environment variable
        val envVarTrustnix = EnvironmentType.fromEnv(System.getenv("TRUSTNIX_ENVIRONMENT"))
        // Uses the same precedence as above but has no stored fallback, so null here means there
        // is no external trustnix override.
        val trustnixExternalOverride = if (envVarTrustnix == EnvironmentType.LOCAL) {
            // local profile has most priority
            EnvironmentType.LOCAL
        } else {
            // external config (has priority)
            managedConfig.trustnixEnvironment ?: envVarTrustnix
        }

        val effectiveConfig = envs[profileOverride]!!
        // An external trustnix override builds a fresh Environment with stage MAIN, which discards
        // the stored stage; without an override, the stored value keeps everything except its
        // backend config.
        return if (trustnixExternalOverride != null) {
            Environment(effectiveConfig, Stage.MAIN, trustnixEnvs[trustnixExternalOverride])
        } else {
            envOrig.copy(
                config = effectiveConfig
            )
        }
    }

    // Allows `val env by this` to read the effective environment
    operator fun getValue(nothing: Nothing?, property: KProperty<*>): Environment {
        return effective(getCachedEnv())
    }

    fun resolveAbsolutePath(fileName: String): Kpath {
        val env by this
        // The storage prefix and a dot go before the name, so prefix test and keys.json give
        // test.keys.json under home; with two arguments, this call reaches the imported helper,
        // not this method.
        return resolveAbsolutePath(home, env.config.storagePrefix + "." + fileName)
    }

    fun resolveAbsolutePath2(fileName: String): java.nio.file.Path {
        val env by this
        return resolveAbsolutePath(home, env.config.storagePrefix + "." + fileName).
        toFile().toPath()
    }

    fun resolveAbsoluteParentPath(fileName: String): Kpath {
        val env by this
        // Uses the same naming as above, but places the file in the parent of home.
        return Kpath("${home.parent}/${env.config.storagePrefix}.$fileName")
    }

    fun resolveAbsoluteParentPath2(fileName: String): java.nio.file.Path {
        return resolveAbsoluteParentPath(fileName).toFile().toPath()
    }
}
