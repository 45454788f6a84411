/*
 * Lets code that holds a VpnScreenModel start a connection through the screen's connect routine.
 * It hands over the realm and tungroup state, the dialog flags, the status text and the temporary
 * password and OTP holders.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Passes every argument unchanged to connect, which is resolved with screen as the receiver.
 */
suspend fun VpnScreenModel.connectVpn(
    realmSelected: MutableState<String>, tungroupNeeded: MutableState<Boolean>,
    showTungroupDialog: MutableState<Boolean>,
    showTemporaryPasswordDialog: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    statusText: MutableState<String>,
    temporaryPassword: MutableState<CharArray?>,
    screen: VpnScreen,
    showTemporaryOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<CharArray?>
) = with(screen) {
    // Inside with(screen), this means the screen, so the model is passed as this@connectVpn. The
    // screen itself is the receiver rather than an argument, and the result is whatever connect
    // returns.
    connect(
        model = this@connectVpn,
        realmSelected = realmSelected, tungroupNeeded = tungroupNeeded,
        showTungroupDialog = showTungroupDialog,
        showTemporaryPasswordDialog = showTemporaryPasswordDialog,
        coroutineScope = coroutineScope,
        statusText = statusText,
        temporaryPassword = temporaryPassword,
        showTemporaryOtpDialog = showTemporaryOtpDialog,
        temporaryOtp = temporaryOtp
    )
}
