/*
 * Keeps fixed endpoint settings for each environment type and a separate trustnix table, persists
 * the chosen Environment as JSON under home, and works out which environment is in effect. The
 * three setters rewrite the stored record through update, changing one of config, stage or
 * trustnix config and copying the rest. The class reads the effective environment through its
 * getValue delegate. That delegate starts from a lazily cached snapshot of the store and lets
 * process environment variables override it. The path helpers put the effective storage prefix in
 * front of file names. The snapshot is taken on first read and the setters do not refresh it.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.EndpointConfig
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.resolveAbsolutePath
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf
import kotlinx.coroutines.runBlocking
import kotlinx.io.files.Path
import kotlin.reflect.KProperty
import org.slf4j.LoggerFactory

class EnvironmentStore : AbstractStore() {
    private val log = LoggerFactory.getLogger(this::class.java)

    private val trustnixEnvs = mapOf(
        EnvironmentType.LOCAL to TrustnixConfig(EnvironmentType.LOCAL, "http://localhost:9000"),
        EnvironmentType.TEST to TrustnixConfig(EnvironmentType.TEST, "https://test.trust.example"),
        EnvironmentType.INTEGRATION to TrustnixConfig(EnvironmentType.INTEGRATION, "https://integration.trust.example"),
        EnvironmentType.PRODUCTION to TrustnixConfig(EnvironmentType.PRODUCTION, "https://trust.example"),
    )

    /**
     * LOCAL and TEST share the prefix "test", while INTEGRATION and PRODUCTION share "production",
     * so each pair reads and writes the same prefixed files.
     */
    private val envs = mapOf(
        EnvironmentType.LOCAL to EnvironmentConfig(
            EnvironmentType.LOCAL,
            EndpointConfig(
                url = "http://localhost:9000",
                urlHttpClient = "https://app.example",
                subscriptionKey = "toolbox",
                urlFrontend = "toolbox",
            ),
            storagePrefix = "test",
        ),
        EnvironmentType.TEST to EnvironmentConfig(
            EnvironmentType.TEST,
            EndpointConfig(
                url = "https://test.app.example",
                urlHttpClient = "https://test.app.example",
                subscriptionKey = "toolbox",
                urlFrontend = "toolbox",
            ),
            storagePrefix = "test",
        ),
        EnvironmentType.INTEGRATION to EnvironmentConfig(
            EnvironmentType.INTEGRATION,
            EndpointConfig(
                url = "https://app.example",
                urlHttpClient = "https://app.example",
                subscriptionKey = "toolbox",
                urlFrontend = "toolbox",
            ),
            storagePrefix = "production",
        ),
        EnvironmentType.PRODUCTION to EnvironmentConfig(
            EnvironmentType.PRODUCTION,
            EndpointConfig(
                url = "https://app.example",
                urlHttpClient = "https://app.example",
                subscriptionKey = "toolbox",
                urlFrontend = "toolbox",
            ),
            storagePrefix = "production",
        ),
    )
    /**
     * Production endpoints, MAIN stage and production trustnix config. This value is the store's
     * default and also the fallback when the store yields null.
     */
    val defaultEnvironment = Environment(envs[EnvironmentType.PRODUCTION]!!, Stage.MAIN, trustnixEnvs[EnvironmentType.PRODUCTION]!!)

    /**
     * The store file is named without a storage prefix, so every environment uses the same
     * environment.json.
     */
    val userEnv: KStore<Environment> = storeOf(
        file = home.resolveAbsolutePath(
            "environment.json"
        ),
        default = defaultEnvironment,
        json = serializer,
    )

    /**
     * The first access blocks the calling thread until the store has been read, and later accesses
     * reuse that value.
     */
    private val cachedEnv by lazy<Environment> {
        runBlocking { userEnv.get() } ?: defaultEnvironment
    }

    init {
        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * If the stored value is null, the lambda returns null. A type with no entry in envs throws
     * NullPointerException.
     */
    suspend fun set(newEnvironmentType: EnvironmentType) {
        userEnv.update { old ->
            old?.let {
                Environment(
                    config = envs[newEnvironmentType]!!,
                    stage = old.stage,
                    trustnixConfig = old.trustnixConfig,
                )
            }
        }
    }

    /**
     * Only the stage changes; config and trustnix config are carried over.
     */
    suspend fun set(newStage: Stage) {
        userEnv.update { old ->
            old?.let {
                Environment(
                    config = old.config,
                    stage = newStage,
                    trustnixConfig = old.trustnixConfig,
                )
            }
        }
    }

    /**
     * The type is looked up in trustnixEnvs rather than envs, and a missing key throws.
     */
    suspend fun setTrustnix(newTrustnixEnv: EnvironmentType) {
        userEnv.update { old ->
            old?.let {
                Environment(
                    config = old.config,
                    stage = old.stage,
                    trustnixConfig = trustnixEnvs[newTrustnixEnv]!!,
                )
            }
        }
    }

    fun resolveAbsolutePath(fileName: String): Path {
        // resolved through getValue, so environment overrides apply
        val env by this
        // For example, prefix "production" and fileName "keys.json" give "production.keys.json"
        // under home.
        return home.resolveAbsolutePath(
            env.config.storagePrefix + "." + fileName
        )
    }

    fun resolveAbsoluteParentPath(fileName: String): Path {
        val env by this
        // Builds the path as text in home's parent directory instead of under home, for example
        // "<parent>/test.keys.json".
        val outerPath = Path(
            "${home.parent}/" + env.config.storagePrefix + "." + fileName
        )
        return outerPath
    }

    /**
     * Rebuilds the environment with [Stage.MAIN] from the `TOOLBOX_ENVIRONMENT` and `TRUSTNIX_ENVIRONMENT`
     * variables, falling back to the stored environment and its [TrustnixConfig] where they are not set.
     */
    operator fun getValue(nothing: Nothing?, property: KProperty<*>): Environment {
        val envOrig = cachedEnv

        // With TOOLBOX_ENVIRONMENT unset or not recognised by fromEnv, the stored config's type is
        // kept.
        val profileOverride = EnvironmentType.fromEnv(System.getenv("TOOLBOX_ENVIRONMENT")) ?: envOrig.config.env
        // With the variable unset and no stored trustnix config, this falls back to PRODUCTION.
        val trustnixOverride = EnvironmentType.fromEnv(System.getenv("TRUSTNIX_ENVIRONMENT")) ?: (envOrig.trustnixConfig?.env ?: EnvironmentType.PRODUCTION)

        return if (envs[profileOverride] != null && envs[trustnixOverride] != null) {
            Environment(
                config = envs[profileOverride]!!,
                stage = Stage.MAIN,
                trustnixConfig = trustnixEnvs[trustnixOverride]!!,
            )
        } else {
            // Reached only when a chosen type has no entry in envs. The stored snapshot is then
            // returned as it is, including its stored stage.
            envOrig
        }
    }
}
