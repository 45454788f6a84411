/*
 * Runs settingsAction with the navigator if it is set, otherwise the main action, the same
 * selection openRemoteAccessSettings makes.
 */
package ch.ethz.toolbox.ui.screen.home

import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.ui.navigator.Navigator

suspend fun openRemoteAccessSettingsFallback(homeScreen: PluginHomescreen, navigator: Navigator) {
    val settingsAction = homeScreen.settingsAction
    (settingsAction ?: homeScreen.action).invoke(navigator)
}
