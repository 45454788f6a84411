/*
 * Keeps the user's chosen environment in environment.json under the home directory and works out
 * which environment is in effect. The stored value has three parts: the backend config, the stage
 * and the Trustnix config. It starts as the production/MAIN default. The set methods each replace
 * one part and keep the other two. effective() then lays the TOOLBOX_ENVIRONMENT and
 * TRUSTNIX_ENVIRONMENT variables and the managed config over the stored value. getValue lets
 * callers write `val env: Environment by this`. The path resolvers use that to put the effective
 * environment's storage prefix in front of file names.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.EndpointConfig
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.resolveAbsolutePath
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.FileCodec
import kotlin.reflect.KProperty
import kotlinx.coroutines.runBlocking
import kotlinx.io.files.Path
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Application environment configuration:
 * - [TrustnixConfig]
 * - [EnvironmentConfig] (TOOLBOX Backend)
 * - [Stage]
 * */
class EnvironmentStore(
    homeOverride: java.nio.file.Path? = null,
    private val managedConfig: ManagedConfig = ManagedConfigStore.current
) : AbstractStore(homeOverride) {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Every EnvironmentType has an entry, so the `!!` lookups in setTrustnix and effective succeed
     * for any enum value.
     */
    private val trustnixEnvs = mapOf(
        EnvironmentType.LOCAL to TrustnixConfig(
            env = EnvironmentType.LOCAL,
            baseUrl = "http://localhost:9000",
        ),

        EnvironmentType.TEST to TrustnixConfig(
            env = EnvironmentType.TEST,
            baseUrl = "https://test.trust.example",
        ),

        EnvironmentType.INTEGRATION to TrustnixConfig(
            env = EnvironmentType.INTEGRATION,
            baseUrl = "https://integration.trust.example",
        ),

        EnvironmentType.PRODUCTION to TrustnixConfig(
            env = EnvironmentType.PRODUCTION,
            baseUrl = "https://trust.example",
        ),
    )

    /**
     * Also covers every EnvironmentType. storagePrefix picks the file-name prefix in the resolve
     * methods, so LOCAL and TEST read the same "test." files, and INTEGRATION and PRODUCTION read
     * the same "production." files.
     */
    private val envs = mapOf(
        EnvironmentType.LOCAL to EnvironmentConfig(
            env = EnvironmentType.LOCAL,
            endpoint = EndpointConfig(
                baseUrl = "http://localhost:9000",
                plainBackendBaseUrl = "http://localhost:6003",
                basicAuthUsername = "BASIC_AUTH_USERNAME",
                basicAuthPassword = "BASIC_AUTH_PASSWORD"
            ),
            storagePrefix = "test"
        ),

        EnvironmentType.TEST to EnvironmentConfig(
            env = EnvironmentType.TEST,
            endpoint = EndpointConfig(
                baseUrl = "https://test.backend.example",
                plainBackendBaseUrl = "https://test.backend.example",
                basicAuthUsername = "BASIC_AUTH_USERNAME",
                basicAuthPassword = "BASIC_AUTH_PASSWORD"
            ),
            storagePrefix = "test"
        ),

        EnvironmentType.INTEGRATION to EnvironmentConfig(
            env = EnvironmentType.INTEGRATION,
            endpoint = EndpointConfig(
                baseUrl = "https://backend.example",
                plainBackendBaseUrl = "https://backend.example",
                basicAuthUsername = "BASIC_AUTH_USERNAME",
                basicAuthPassword = "BASIC_AUTH_PASSWORD"
            ),
            storagePrefix = "production" /* Note, integration shares the production storage */
        ),

        EnvironmentType.PRODUCTION to EnvironmentConfig(
            env = EnvironmentType.PRODUCTION,
            endpoint = EndpointConfig(
                baseUrl = "https://backend.example",
                plainBackendBaseUrl = "https://backend.example",
                basicAuthUsername = "BASIC_AUTH_USERNAME",
                basicAuthPassword = "BASIC_AUTH_PASSWORD"
            ),
            storagePrefix = "production"
        ),
    )

    /**
     * Used as the store's default and as the fallback whenever the store yields null or
     * effective() gets no stored value.
     */
    val defaultEnvironment = Environment(
        envs[EnvironmentType.PRODUCTION]!!,
        Stage.MAIN,
        trustnixEnvs[EnvironmentType.PRODUCTION]!!
    )

    /**
     * Persisted environment with caching enabled, so later reads can come from memory rather than
     * the file.
     */
    val userEnv: KStore<Environment>

    init {

        val storePath = resolveAbsolutePath(home, "environment.json")
        // The file codec is given this sibling ".temp" file, which it uses when writing
        // environment.json.
        val storePathTemp = Path("$storePath.temp")

        userEnv = KStore(
            default = defaultEnvironment,
            enableCache = true,
            codec = FileCodec(
                file = storePath,
                tempFile = storePathTemp,
                json = json,
                serializer = Environment.serializer()
            )
        )

        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * When the store yields null, the lambda returns null and no environment is built. Otherwise
     * only the backend config changes. For example, stored (TEST, s, PRODUCTION) with
     * set(INTEGRATION) becomes (INTEGRATION config, s, PRODUCTION).
     */
    suspend fun set(newEnvironmentType: EnvironmentType) {
        userEnv.update { current ->
            current?.let { existing ->
                Environment(envs[newEnvironmentType]!!, existing.stage, existing.trustnixConfig)
            }
        }
    }

    /**
     * Swaps only the stage and keeps both configs; a null stored value stays null.
     */
    suspend fun set(newStage: Stage) {
        userEnv.update { current ->
            current?.let { existing ->
                Environment(existing.config, newStage, existing.trustnixConfig)
            }
        }
    }

    /**
     * Swaps only the Trustnix config, which is looked up in trustnixEnvs; a null stored value
     * stays null.
     */
    suspend fun setTrustnix(newTrustnixEnv: EnvironmentType) {
        userEnv.update { current ->
            current?.let { existing ->
                Environment(existing.config, existing.stage, trustnixEnvs[newTrustnixEnv]!!)
            }
        }
    }

    /**
     * Blocks the calling thread until the store read finishes.
     */
    private fun getCachedEnv(): Environment {
        return runBlocking { userEnv.get() } ?: defaultEnvironment
    }

    /**
     * Resolves the effective Environment from the env vars, the managed
     * config and the stored environment.
     */
    fun effective(stored: Environment?): Environment {
        val envOrig = stored ?: defaultEnvironment

        /* A LOCAL env var always wins */
        val profileOverride: EnvironmentType? = run {

            // The match is case-insensitive, and an unset or unknown value gives null. For
            // example, TOOLBOX_ENVIRONMENT="test" with a managed environment of PRODUCTION
            // resolves to PRODUCTION, because only LOCAL beats the managed config.
            val envVar = EnvironmentType.fromEnv(System.getenv("TOOLBOX_ENVIRONMENT"))
            if (envVar == EnvironmentType.LOCAL) {
                EnvironmentType.LOCAL

                /* Managed Config comes next */
            } else if (managedConfig.environment != null) {
                managedConfig.environment

                /* Then the env var */
            } else if (envVar != null) {
                envVar

                /* Otherwise keep the stored env */
            } else {
                envOrig.config.env
            }
        }

        val trustixOverride: EnvironmentType? = run {

            // The same priority ladder is applied independently to the Trustnix side.
            val envVar = EnvironmentType.fromEnv(System.getenv("TRUSTNIX_ENVIRONMENT"))
            if (envVar == EnvironmentType.LOCAL) {
                EnvironmentType.LOCAL

                /* Managed Config comes next */
            } else if (managedConfig.trustnixEnvironment != null) {
                managedConfig.trustnixEnvironment

                /* Then the env var */
            } else if (envVar != null) {
                envVar

                /* Otherwise keep the stored env */
            } else {
                // This can be null if the stored environment has no Trustnix config. In that case
                // the result below falls back to the stored environment as a whole, and any
                // backend override is dropped too.
                envOrig.trustnixConfig?.env
            }
        }

        /*
         * If all the profile data are defined (not null),
         * use them to configure the profile on the stored stage
         */
        val result = if (profileOverride != null && trustixOverride != null && envs[profileOverride] != null) {
            // Any complete resolution keeps the stored stage. For example, stored
            // (TEST, some stage, PRODUCTION), with no env vars and no managed config,
            // gives (TEST, some stage, PRODUCTION).
            Environment(
                config = envs[profileOverride]!!,
                stage = envOrig.stage,
                trustnixConfig = trustnixEnvs[trustixOverride]!!
            )
        } else {
            /*
             * If there is no complete configuration
             * just use the stored environment or the default.
             * */
            envOrig
        }

        return result
    }

    /**
     * Runs on every read of a `by this` delegate, so each access reads the store again and
     * re-evaluates the environment variables and managed config.
     */
    operator fun getValue(nothing: Nothing?, property: KProperty<*>): Environment {
        return effective(getCachedEnv());
    }

    /**
     * For example, with PRODUCTION in effect, "data.json" resolves to home/production.data.json.
     * The call below goes to the two-argument helper, not to this method.
     */
    fun resolveAbsolutePath(fileName: String): Path {
        val env: Environment by this
        return resolveAbsolutePath(home, "${env.config.storagePrefix}.${fileName}")
    }

    /**
     * Same result as resolveAbsolutePath, converted to a java.nio Path through java.io.File.
     */
    fun resolveAbsolutePath2(fileName: String): java.nio.file.Path {
        val env: Environment by this
        return resolveAbsolutePath(home, "${env.config.storagePrefix}.${fileName}").toFile().toPath()
    }

    /**
     * Resolves the prefixed file name next to the home directory.
     */
    fun resolveAbsoluteParentPath(fileName: String): Path {
        val env: Environment by this
        // The path is built as a string in home's parent directory, so the file sits beside home
        // rather than inside it.
        return Path("${home.parent}/${env.config.storagePrefix}.${fileName}")
    }

    /**
     * Same as resolveAbsoluteParentPath, converted through java.io.File to java.nio.
     */
    fun resolveAbsoluteParentPath2(fileName: String): java.nio.file.Path {
        return resolveAbsoluteParentPath(fileName).toFile().toPath()
    }
}
