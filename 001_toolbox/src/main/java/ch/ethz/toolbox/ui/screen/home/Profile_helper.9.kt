package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.realm.Realm
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

internal fun readPasswordHidden(passwordHidden: MutableState<Boolean>): Boolean {
    return passwordHidden.value
}

internal fun writePasswordHidden(passwordHidden: MutableState<Boolean>, value: Boolean) {
    passwordHidden.value = value
}
private fun readPwdLoading(pwdLoading: MutableState<Boolean>): Boolean {
    return pwdLoading.value
}

private fun writePwdLoading(pwdLoading: MutableState<Boolean>, value: Boolean) {
    pwdLoading.value = value
}
private fun readTextFieldValue(textFieldValue: MutableState<CharArray>): CharArray {
    return textFieldValue.value
}

private fun readRequested(requested: MutableState<Boolean>): Boolean {
    return requested.value
}

private fun writeRequested(requested: MutableState<Boolean>, value: Boolean) {
    requested.value = value
}

// Validates the entered network password; on success stores it and closes the dialog,
// otherwise reports the error and cancels the install job.
internal suspend fun networkPasswordDialogOnOK (
    model: ProfileScreenModel,
    networkPassword: MutableState<CharArray>,
    realm: MutableState<Realm?>,
    errorMessage: MutableState<String>,
    installJob: Job?,
    showPasswordDialog: MutableState<Boolean>,
    pwdLoading: MutableState<Boolean>,
    textFieldValue: MutableState<CharArray>
){
    writePwdLoading(pwdLoading, true)
    // Empty input returns quietly: no error message, the install job is not cancelled and the
    // dialog stays open, so the user can still type.
    if (readTextFieldValue(textFieldValue).isEmpty()) {

        writePwdLoading(pwdLoading, false)
        return
    }

    // Check password
    val passwordCheckResult = model.checkNetworkPassword(readTextFieldValue(textFieldValue))

    // A null result means the password was accepted; any non-null result carries the failure.
    if (passwordCheckResult == null) {
        // Success
        networkPassword.value = readTextFieldValue(textFieldValue)
        // The password is stored before this check, so it is kept even when no realm is chosen and
        // the install is cancelled.
        if (realm.value == null) {
            errorMessage.value = "Error: Failed to determine chosen Realm"
            installJob?.cancel("Failed to determine chosen Realm")

        } else {
            // The dialog closes only on full success.
            showPasswordDialog.value = false
        }
    } else {
        // Failed, show error message
        errorMessage.value = passwordCheckResult.message.toString()
        // The cancel reason is the same text as the message shown.
        installJob?.cancel(errorMessage.value)
    }
    // Loading is cleared on both success and failure paths.
    writePwdLoading(pwdLoading, false)
}
private fun readAdvancedExpanded(advancedExpanded: MutableState<Boolean>): Boolean {
    return advancedExpanded.value
}

private fun writeAdvancedExpanded(advancedExpanded: MutableState<Boolean>, value: Boolean) {
    advancedExpanded.value = value
}
private fun readIsExpanded(isExpanded: MutableState<Boolean>): Boolean {
    return isExpanded.value
}

private fun writeIsExpanded(isExpanded: MutableState<Boolean>, value: Boolean) {
    isExpanded.value = value
}
