/*
 * Like runPluginAction, runs the plugin's homescreen main action with the given navigator.
 */
package ch.ethz.toolbox.ui.screen.home

import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.ui.navigator.Navigator

suspend fun runPluginActionFromSection(plugin: Plugin, navigator: Navigator) {
    plugin.definition.pluginHomescreen.action(navigator)
}
