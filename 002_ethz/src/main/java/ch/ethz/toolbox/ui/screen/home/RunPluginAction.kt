/*
 * Runs a plugin's homescreen main action with the navigator, suspending until it finishes.
 */
package ch.ethz.toolbox.ui.screen.home

import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.ui.navigator.Navigator

suspend fun runPluginAction(plugin: Plugin, navigator: Navigator) {
    plugin.definition.pluginHomescreen.action(navigator)
}
