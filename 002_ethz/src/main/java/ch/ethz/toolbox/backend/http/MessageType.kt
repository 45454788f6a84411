package ch.ethz.toolbox.backend.http

/**
 * Type of a message
 */
enum class MessageType {
    /** The message contains information only */
    INFO,

    /** The message contains an alert */
    ALERT
}
