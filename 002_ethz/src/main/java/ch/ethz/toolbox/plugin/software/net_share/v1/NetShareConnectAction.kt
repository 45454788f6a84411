package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Asks for the password through the dialog when the manager needs one, then connects the share
 * and stores its path. Closing the dialog cancels this job; connecting is reset in any case.
 */
internal suspend fun netShareConnectAction(
    temporaryPassword: MutableState<CharArray?>,
    model: NetShareScreenModel,
    showTemporaryPasswordDialog: MutableState<Boolean>,
    connecting: MutableState<Boolean>,
    username: String,
    progress: MutableState<String>,
    success: MutableState<Boolean>,
) {
    connecting.value = true
    try {
        val password = if (model.netShareManager.isPasswordRequired) {
            // The dialog writes the typed password into temporaryPassword and closes itself
            temporaryPassword.value = null
            showTemporaryPasswordDialog.value = true
            snapshotFlow { temporaryPassword.value }.filterNotNull().first()
        } else {
            charArrayOf()
        }
        temporaryPassword.value = null

        // The managers run blocking commands, so the connect runs on the IO dispatcher
        val (path, error) = withContext(Dispatchers.IO) {
            model.netShareManager.connectShare(username, password)
        }
        if (error != null) {
            progress.value = error.message.toString()
            return
        }

        model.netShareStore.setActiveSharePath(path)
        success.value = true
        progress.value = "Net share connected"
    } finally {
        connecting.value = false
    }
}
