/*
 * Runs the model's login, saves consent and navigates when a screen comes back, then clears the
 * loading flag whether or not one did.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.ui.navigator.Navigator

suspend fun browserLogin(
    model: LoginScreenModel,
    consentGiven: MutableState<Boolean>,
    statusText: MutableState<String>,
    navigator: Navigator,
    loginLoading: MutableState<Boolean>,
) {
    val nextScreen = model.login(consentGiven.value, statusText)
    if (nextScreen != null) {
        model.localClientStore.setConsent(true)

        navigator.navigateTo(nextScreen)
    }
    loginLoading.value = false
}
