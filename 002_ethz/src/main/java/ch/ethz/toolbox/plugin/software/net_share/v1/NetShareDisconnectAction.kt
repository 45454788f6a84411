package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes the share and marks it disconnected in the store; installing drives the button's spinner
 * while it runs.
 */
internal suspend fun netShareDisconnectAction(
    installing: MutableState<Boolean>,
    model: NetShareScreenModel,
    username: String,
    progress: MutableState<String>,
) {
    installing.value = true
    try {
        val error = withContext(Dispatchers.IO) {
            model.netShareManager.disconnectShare(username)
        }
        if (error != null) {
            progress.value = error.message.toString()
            return
        }

        model.netShareStore.setShareDisconnected()
        progress.value = "Net share disconnected"
    } finally {
        installing.value = false
    }
}
