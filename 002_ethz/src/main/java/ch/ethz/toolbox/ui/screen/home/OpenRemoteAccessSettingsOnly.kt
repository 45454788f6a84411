/*
 * Runs only the homescreen's settingsAction with the navigator, and throws NullPointerException
 * when it is null.
 */
package ch.ethz.toolbox.ui.screen.home

import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.ui.navigator.Navigator

suspend fun openRemoteAccessSettingsOnly(homeScreen: PluginHomescreen, navigator: Navigator) {
    homeScreen.settingsAction!!.invoke(navigator)
}
