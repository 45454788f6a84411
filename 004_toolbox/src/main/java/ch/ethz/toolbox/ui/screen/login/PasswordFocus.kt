/*
 * After a short pause, moves focus to the password field once, and only when a username is filled
 * in and no password has been typed yet.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

internal suspend fun requestPasswordFocus(
    focusRequesterPassword: FocusRequester,
    requestedPasswordState: MutableState<Boolean>,
    usernameState: MutableState<String>,
    passwordState: MutableState<CharArray>,
) {
    delay(100)
    if (
        requestedPasswordState.value
        || usernameState.value.isEmpty()
        || passwordState.value.isNotEmpty()
    ) {
        return
    }

    // Set before requesting focus so that later calls return early.
    requestedPasswordState.value = true
    focusRequesterPassword.requestFocus()
}
