/*
 * Debounced task base that is executable only while its plugin is active, after which the
 * overridable pluginExecutable() hook decides.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.event.DebouncingTasks
import kotlin.time.Duration

abstract class PluginTask(
    private val configurationManager: ConfigurationManager,
    private val pluginId: PluginId,
    debounce: Duration
) : DebouncingTasks(debounce) {


    override suspend fun executable(): Boolean {
        val pluginActive: Boolean = configurationManager.isPluginActive(pluginId)
        if (!pluginActive) {
            log.debug("{}: plugin {} is disabled, task not executable", javaClass.simpleName, pluginId.name)
            return false
        }
        return pluginExecutable()
    }

    /**
     * Consulted only once the plugin is active; default true.
     */
    protected open suspend fun pluginExecutable(): Boolean {
        return true
    }
}
