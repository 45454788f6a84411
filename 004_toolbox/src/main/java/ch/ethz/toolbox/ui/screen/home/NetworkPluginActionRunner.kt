package ch.ethz.toolbox.ui.screen.home

import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.ui.navigator.Navigator

/**
 * Runs a plugin's home-screen action, handing it the navigator it was built with.
 */
internal class NetworkPluginActionRunner(
    private val homescreen: PluginHomescreen,
    private val navigator: Navigator,
) {
    suspend fun run() {
        homescreen.action(navigator)
    }
}
