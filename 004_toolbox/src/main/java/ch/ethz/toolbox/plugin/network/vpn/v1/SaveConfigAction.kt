/*
 * Saves the selected realm's tungroup as a VPN configuration, then hands over to the screen's
 * connect flow. It passes along the dialog flags and the temporary password and OTP state, and
 * keeps buttonSpinning true throughout.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState

class SaveConfigAction (
    private val buttonSpinning: MutableState<Boolean>,
    private val model: VpnScreenModel,
    private val realmSelected: MutableState<String>,
    private val textFieldTungroup: MutableState<String>,
    private val statusText: MutableState<String>,
    private val tungroupNeeded: MutableState<Boolean>,
    private val showTungroupDialog: MutableState<Boolean>,
    private val showTemporaryPasswordDialog: MutableState<Boolean>,
    private val showTemporaryOtpDialog: MutableState<Boolean>,
    private val temporaryPassword: MutableState<CharArray>,
    private val temporaryOTP: MutableState<String>,
    private val screen: VpnScreen
) {
    suspend operator fun invoke() {
        buttonSpinning.value = true
        val errSave = model.createOrUpdateConfig(realmSelected.value, textFieldTungroup.value)
        // A failed save only sets statusText; it does not stop the connect step below.
        if (errSave != null) {
            statusText.value = errSave.message.toString()
        }
        // Runs after the save has finished, so it works with the configuration that was just
        // created or updated.
        screen.contentConnect(
            model,
            realmSelected,
            tungroupNeeded,
            showTungroupDialog,
            showTemporaryPasswordDialog,
            showTemporaryOtpDialog,
            statusText,
            temporaryPassword,
            temporaryOTP
        )

        buttonSpinning.value = false
    }
}
