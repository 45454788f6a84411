package ch.ethz.toolbox.messaging

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.event.MessageCleared

/**
 * Disables the message at the backend and emits MessageCleared, on which the messaging updater
 * reloads the stored messages. The loading flag is set while the request runs.
 */
internal suspend fun clearMessage(
    model: MessagingScreenModel,
    message: Message,
    loading: MutableState<Boolean>,
) {
    loading.value = true
    try {
        model.deleteMessage(message.clientId, message.id)
        model.eventBus.emit(MessageCleared)
    } finally {
        loading.value = false
    }
}
