/*
 * Saves the selected realm and tungroup as the VPN config, then passes every dialog and status
 * state to model.connectVpn to start the connection. The spinner flag is raised before saving and
 * cleared only after connecting returns.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

public suspend fun saveAndConnect(
    buttonSpinning: MutableState<Boolean>,
    model: VpnScreenModel,
    realmSelected: MutableState<String>,
    textFieldTungroup: MutableState<String>,
    statusText: MutableState<String>,
    tungroupNeeded: MutableState<Boolean>,
    showTungroupDialog: MutableState<Boolean>,
    showTemporaryPasswordDialog: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    temporaryPassword: MutableState<CharArray?>,
    screen: VpnScreen,
    showTemporaryOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<CharArray?>
) {
    // Raised first so the button shows progress during the suspending config save as well.
    buttonSpinning.value = true
    val errSave = model.createOrUpdateConfig(
        realm = realmSelected.value,
        tungroup = textFieldTungroup.value
    )
    // A save failure is only reported in statusText, and the connect step below still runs. A null
    // message would show as the text null.
    if (errSave != null) {
        statusText.value = errSave.message.toString()
    }

    model.connectVpn(
        realmSelected = realmSelected,
        tungroupNeeded = tungroupNeeded,
        showTungroupDialog = showTungroupDialog,
        showTemporaryPasswordDialog = showTemporaryPasswordDialog,
        coroutineScope = coroutineScope,
        statusText = statusText,
        temporaryPassword = temporaryPassword,
        screen = screen,
        showTemporaryOtpDialog = showTemporaryOtpDialog,
        temporaryOtp = temporaryOtp
    )
    // Reset only after connectVpn returns, so the spinner covers the full attempt.
    buttonSpinning.value = false
}
