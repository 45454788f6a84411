/*
 * Fills the info screen's state holders in order, clearing the loading flag only after both
 * suspend lookups return.
 */
package ch.ethz.toolbox.ui.screen.info

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.device.Interface
import ch.ethz.toolbox.device.win.SystemStoreCert

suspend fun loadSystemInfos(
    tbVersion: MutableState<String>,
    model: InfoScreenModel,
    interfaces: MutableState<List<Interface>>,
    realmInstalled: MutableState<String>,
    certsInstalled: MutableState<List<SystemStoreCert>>,
    spinningLoading: MutableState<Boolean>
) {
    tbVersion.value = model.versionProvider.build.version

    model.networkManager.interfaces.let { intfc ->
        interfaces.value = intfc
    }

    // Null becomes empty text; lookup failures already arrive as message text.
    realmInstalled.value = model.realmInstalled() ?: ""

    certsInstalled.value = model.certsInstalled()

    spinningLoading.value = false

}
