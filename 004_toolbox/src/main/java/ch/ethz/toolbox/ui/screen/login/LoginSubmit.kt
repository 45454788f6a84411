/*
 * Runs one login attempt through the screen model; on success it wipes the typed password, records
 * consent and opens the returned screen. Both paths end by clearing the loading flag.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.ui.navigator.Navigator

internal suspend fun submitLogin(
    model: LoginScreenModel,
    consentGiven: MutableState<Boolean>,
    kissModeState: MutableState<Boolean>,
    statusText: MutableState<String>,
    usernameState: MutableState<String>,
    passwordState: MutableState<CharArray>,
    navigator: Navigator,
    loginLoadingState: MutableState<Boolean>,
) {
    val nextScreen = model.login(
        usernameState.value,
        passwordState.value,
        consentGiven.value,
        kissModeState.value,
        statusText,
    )
    // A null screen ends the attempt here, and the password is left as typed so the user can
    // retry.
    if (nextScreen == null) {
        loginLoadingState.value = false
        return
    }

    // Wipe the password from memory once the login has succeeded.
    passwordState.value.fill('\u0000')
    // Consent is stored only after a successful login, whatever the checkbox held before.
    model.localClientStore.setConsent(true)
    navigator.navigateTo(nextScreen)
    loginLoadingState.value = false
}
