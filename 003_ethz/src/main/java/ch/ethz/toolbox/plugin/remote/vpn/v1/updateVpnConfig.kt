/*
 * Saves the selected realm and tungroup as the VPN config, then attempts to connect, keeping the
 * button spinner on for the whole sequence. A save error is shown in the status text but does not
 * stop the connect call, which also receives that status text.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private suspend fun updateVpnConfig(
    buttonSpinning: MutableState<Boolean>,
    model: VpnScreenModel,
    realmSelected: MutableState<String>,
    textFieldTungroup: MutableState<String>,
    statusText: MutableState<String>,
    tungroupNeeded: MutableState<Boolean>,
    showTungroupDialog: MutableState<Boolean>,
    showTemporaryPasswordDialog: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    temporaryPassword: MutableState<CharArray>,
    screen: VpnScreen,
    showTemporaryOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<CharArray>,
) {
    buttonSpinning.value = true

    val errSave = model.createOrUpdateConfig(realmSelected.value, textFieldTungroup.value)
    // A null result means the save succeeded, so the status text is left as it was.
    if (errSave != null) {
        statusText.value = "${errSave.message}"
    }

    connect(
        model,
        realmSelected,
        tungroupNeeded,
        showTungroupDialog,
        showTemporaryPasswordDialog,
        coroutineScope,
        statusText,
        temporaryPassword,
        screen,
        showTemporaryOtpDialog,
        temporaryOtp,
    )

    buttonSpinning.value = false
}
