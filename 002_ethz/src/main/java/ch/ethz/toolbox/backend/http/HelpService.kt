/*
 * Contract for help requests: a suspending send that may return null, and a message-enhancing
 * step.
 */
package ch.ethz.toolbox.backend.http

interface HelpService {
    suspend fun helpRequest(msg: String?): HelpResponse?
    fun enhanceMsgWithInterfaces(msg: String?) : String
}
