package ch.ethz.toolbox.sentry

import ch.ethz.toolbox.backend.http.SentryService
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.version.VersionProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.system.measureTimeMillis
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * This task listens to two events: AppInitiated and SentryConfigChanged.
 * When a new configuration is obtained during runtime, we signal the [SentryClient] instance.
 */
class SentryUpdaterTask(
    private val sentryStore: SentryStore,
    private val sentryClient: SentryClient,
    val informationProvider: OSInformationProvider,
    val sentryService: SentryService,
) : DebouncingTasks(2.toDuration(DurationUnit.SECONDS)) {

    var firstRun = true

    override suspend fun executable(): Boolean = true

    override fun register(scheduler: Scheduler) {
        // we only wait on the AppInitiated event for the first run.
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("SentryConfigChanged", this)
    }

    override suspend fun invokeDebounced(e: Event): Unit = withContext(Dispatchers.IO) {
        // Until AppInitiated has been seen, every event is dropped, so a config change before
        // startup does not trigger an early fetch.
        if (firstRun && e != AppInitiated) {
            return@withContext
        }
        firstRun = false


        // A failed fetch is only logged, and the stored config and the client stay as they were.
        val config = try {
            sentryService.getConfig()
        } catch (e: Exception) {
            log.info("could not get sentry config: ${e.message}")
            return@withContext
        }
        // A null response also leaves the store and the client unchanged.
        config ?: return@withContext
        // release and dist come from the local build and the OS version, not from the fetched
        // config. The backend's flag is taken at start only: a later change (the user's switch)
        // must not be undone by the fetch it causes.
        sentryStore.setConfig(
            enabled = config.enabled.takeIf { e == AppInitiated },
            dsn = config.dsn,
            tracesSampleRate = config.tracesSampleRate,
            release = VersionProvider.build.version,
            dist = informationProvider.getVersion().text
        )
        measureTimeMillis {
            sentryClient.applyConfiguration()
        }.also {
            log.info("sentry took $it ms to apply configuration / initiate")
        }
    }

}
