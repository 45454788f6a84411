package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.backend.http.SystemVersion
import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.version.Configuration

interface PluginService {

    /**
     * Suspending; returns a Configuration for the given system version and stage, or null when none
     * could be fetched.
     */
    suspend fun getVersionInfo(systemVersion: SystemVersion, stage: Stage): Configuration?

}
