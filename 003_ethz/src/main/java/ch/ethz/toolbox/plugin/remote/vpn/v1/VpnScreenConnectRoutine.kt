/*
 * Connects the VPN by passing model.connect a set of callbacks that write into the screen's
 * MutableState holders. Those callbacks open the tungroup, temporary password and OTP dialogs, and
 * they push status messages. They also store the password, which is either saved through the
 * editor or kept only in memory, and store the OTP, which is always kept in memory.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun connectRoutine(
    model: VpnScreenModel,
    realmSelected: MutableState<String>,
    tungroupNeeded: MutableState<Boolean>,
    showTungroupDialog: MutableState<Boolean>,
    showTemporaryPasswordDialog: MutableState<Boolean>,
    scope: CoroutineScope,
    statusText: MutableState<String>,
    temporaryPassword: MutableState<CharArray>,
    vpnScreen: VpnScreen,
    showTemporaryOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<CharArray>,
){
    model.connect(
        realm = realmSelected,
        tungroupNeeded = tungroupNeeded,
        openTungroupDialog = {
            showTungroupDialog.value = true
        },
        openTemporaryPasswordDialog = {
            showTemporaryPasswordDialog.value = true
        },
        callback = { callback ->
            scope.launch {
                // A non-null error takes precedence over the output. The update is launched on
                // scope rather than set directly inside the callback.
                statusText.value = callback.error
                    ?: callback.output
            }
        },
        save = { temporary ->
            if (!temporary) {
                // A non-temporary password is written under VpnConnectionIndependentKey.PASSWORD
                // and committed right away, so it outlives the screen.
                vpnScreen.vpnConnectionIndependentEditor.putCharArray(
                    VpnConnectionIndependentKey.PASSWORD,
                    model.password.toCharArray()
                )
                vpnScreen.vpnConnectionIndependentEditor.commit()
            } else {
                // A temporary password is only copied into screen state and never goes through the
                // editor.
                temporaryPassword.value = model.password.toCharArray()
            }
        },
        openTemporaryOtpDialog = {
            showTemporaryOtpDialog.value = true
        },
        saveTemporaryOtp = {
            temporaryOtp.value = model.otp.toCharArray()
        }
    )
}
