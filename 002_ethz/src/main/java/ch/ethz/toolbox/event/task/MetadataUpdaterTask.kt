/*
 * Fetches the version configuration for the running OS version and the stored user's stage,
 * falling back to Stage.MAIN when no user environment is stored, and passes it to
 * ConfigurationManager. It runs on app start, on version-branch changes, on update requests and
 * every minute, with a 5-second window passed to DebouncingTasks.
 */
package ch.ethz.toolbox.event.task

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginService
import ch.ethz.toolbox.version.VersionProvider
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MetadataUpdaterTask(
    private val configurationManager: ConfigurationManager,
    private val pluginService: PluginService,
    private val osInformationProvider: OSInformationProvider,
    private val env: EnvironmentStore
) : DebouncingTasks(5.seconds) {

    /**
     * Always true, so this runs whether or not a user is logged in.
     */
    override suspend fun executable(): Boolean = true

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("VersionBranchChanged", this)
        scheduler.subscribe("GetVersionUpdates", this)
        scheduler.scheduleEvery(this, 1.minutes)
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        val version = osInformationProvider.getVersion()
        val conf = pluginService.getVersionInfo(version, env.userEnv.get()?.stage ?: Stage.MAIN)
        // A null result leaves the current configuration as it is, and the next scheduled run
        // tries again.
        if (conf == null) {
            log.info("could not get version configuration")
            return@withContext
        }
        log.info("retrieved latest version {} (current={})", conf.latestVersion?.version, VersionProvider.build.version)
        log.info("retrieved the following plugins for version {}: [{}]", version.text, conf.plugins.joinToString { it.name })
        // Reached only with a non-null conf, so updateConfiguration never receives null.
        configurationManager.updateConfiguration(conf)
    }
}
