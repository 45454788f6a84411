/*
 * Backend contract for fetching and deleting a client's messages.
 */
package ch.ethz.toolbox.messaging

import ch.ethz.toolbox.backend.http.Message

interface MessagingService {
    suspend fun findMessagesByClientId(clientId: Long): List<Message>
    suspend fun deleteMessage(clientId: Long, messageId: Long): List<Message>
}
