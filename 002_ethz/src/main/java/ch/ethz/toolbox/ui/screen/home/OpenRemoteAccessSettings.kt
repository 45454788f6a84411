/*
 * Runs the homescreen's settings action with the navigator, or its main action when settingsAction
 * is null.
 */
package ch.ethz.toolbox.ui.screen.home

import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.ui.navigator.Navigator

suspend fun openRemoteAccessSettings(homeScreen: PluginHomescreen, navigator: Navigator) {
    val settingsAction = homeScreen.settingsAction
    (settingsAction ?: homeScreen.action).invoke(navigator)
}
