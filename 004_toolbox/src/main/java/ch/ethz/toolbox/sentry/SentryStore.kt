/*
 * Keeps the Sentry configuration in a sentry.json file under the environment's path. Callers can
 * replace it, change only its send flag, or ask whether sending is on. Both setters read the
 * stored config, build a new SentryConfig, write it, then emit SentryConfigChanged. A missing
 * config counts as enabled.
 */
package ch.ethz.toolbox.sentry

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.SentryConfigChanged
import ch.ethz.toolbox.plugin.AbstractStore
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Persistent storage for the Sentry configuration.
 */
class SentryStore(
  environment: EnvironmentStore,
  val eventBus: EventBus,
) : AbstractStore() {

  private val log: Logger = LoggerFactory.getLogger(this::class.java)

  // Store holding sentry related options
  public val sentryConfig: KStore<SentryConfig> = storeOf(
    file = environment.resolveAbsolutePath("sentry.json"),
    default = null,
    json = serializer,
  )

  init {
    log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
  }

  /**
   * Store configuration
   */
  public suspend fun setConfig(
    enabled: Boolean?,
    dsn: String?,
    tracesSampleRate: Double?,
    release: String?,
    dist: String?,
  ) {
    // The dsn, sample rate, release and dist arguments replace the stored values outright, so a
    // null argument clears that field. Only the enabled flag falls back, first to the stored value
    // and then to true.
    val oldConfig = sentryConfig.get()
    val newConfig = SentryConfig(
      sendEnabled = enabled ?: (oldConfig?.sendEnabled ?: true),
      dsn = dsn,
      tracesSampleRate = tracesSampleRate,
      release = release,
      dist = dist,
    )
    sentryConfig.set(newConfig)

    // Notify about the change
    eventBus.emit(SentryConfigChanged)
  }

  /**
   * Explicitly store sendEnabled flag.
   */
  public suspend fun setSendEnabled(enabled: Boolean) {
    // Every other field is carried over from the stored config, and becomes null when nothing is
    // stored yet.
    val oldConfig = sentryConfig.get()
    val newConfig = SentryConfig(
      sendEnabled = enabled,
      dsn = oldConfig?.dsn,
      tracesSampleRate = oldConfig?.tracesSampleRate,
      release = oldConfig?.release,
      dist = oldConfig?.dist,
    )
    sentryConfig.set(newConfig)
    eventBus.emit(SentryConfigChanged)
  }

  /**
   * Check if enabled or not.
   */
  public suspend fun isEnabled(): Boolean {
    val config = sentryConfig.get()
    // With no stored config, sending defaults to on, the same default setConfig uses.
    return config?.sendEnabled ?: true
  }

}
