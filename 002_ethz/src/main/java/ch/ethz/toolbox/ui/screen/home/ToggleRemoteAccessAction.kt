/*
 * Keeps isActing true for as long as the homescreen's main action runs.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.ui.navigator.Navigator

suspend fun toggleRemoteAccessAction(
    isActing: MutableState<Boolean>,
    homeScreen: PluginHomescreen,
    navigator: Navigator,
) {
    isActing.value = true
    try {
        homeScreen.action(navigator)
    } finally {
        // Being in finally, this clears the flag even on an exception or cancellation.
        isActing.value = false
    }
}
