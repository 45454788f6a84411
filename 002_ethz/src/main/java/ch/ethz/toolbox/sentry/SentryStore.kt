/*
 * Keeps the Sentry reporting settings in a KStore whose JSON file is encrypted unless the
 * environment is TEST, and announces every change on the event bus. setConfig takes all fields
 * from its arguments, while setSendEnabled changes only the send flag and copies the rest. Both
 * methods store first and then emit SentryConfigChanged, so listeners read the new value. With
 * nothing stored, sending counts as enabled.
 */
package ch.ethz.toolbox.sentry

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.SentryConfigChanged
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.EncryptedJsonFileCodec
import ch.ethz.toolbox.plugin.SecureStoreFactory
import io.github.xxfast.kstore.KStore
import org.slf4j.LoggerFactory

class SentryStore(
    environment: EnvironmentStore,
    val eventBus: EventBus,
    secureStores: SecureStoreFactory
) : AbstractStore() {
    private val log = LoggerFactory.getLogger(this::class.java)

    val sentryConfig: KStore<SentryConfig> = let {
        val file = environment.resolveAbsolutePath2("sentry.json")
        val userEnv by secureStores.environmentStore
        // encryption is skipped in test environments
        val secure = userEnv.config.env != EnvironmentType.TEST
        KStore(
            codec = EncryptedJsonFileCodec(
                file,
                secureStores.json,
                SentryConfig.serializer(),
                secure,
                secureStores.crypto,
            )
        )
    }

    init {
        log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Only enabled falls back to older data, so a null dsn, rate, release or dist clears that
     * field. For example, enabled=null keeps a stored false, and gives true when nothing is
     * stored.
     */
    suspend fun setConfig(enabled: Boolean?, dsn: String?, tracesSampleRate: Double?, release: String?, dist: String?) {
        val oldConfig = sentryConfig.get()
        val newConfig = SentryConfig(
            sendEnabled = enabled ?: oldConfig?.sendEnabled ?: true,
            dsn = dsn,
            tracesSampleRate = tracesSampleRate,
            release = release,
            dist = dist
        )
        sentryConfig.set(newConfig)
        eventBus.emit(SentryConfigChanged)
    }


    suspend fun setSendEnabled(enabled: Boolean) {
        val oldConfig = sentryConfig.get()
        val newConfig = SentryConfig(
            sendEnabled = enabled,
            dsn = oldConfig?.dsn,
            tracesSampleRate = oldConfig?.tracesSampleRate,
            release = oldConfig?.release,
            dist = oldConfig?.dist
        )
        sentryConfig.set(newConfig)
        eventBus.emit(SentryConfigChanged)
    }


    /**
     * Uses the same default as setConfig, so a missing config means sending is on.
     */
    suspend fun isEnabled(): Boolean {
        val oldConfig = sentryConfig.get()
        return oldConfig?.sendEnabled ?: true
    }
}
