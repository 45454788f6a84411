package ch.ethz.toolbox.plugin.remote.wireguard.v1

/**
 * Outcome of a WireGuard request made from the screen: the result on success, or why it failed.
 */
object Retry {
    sealed interface Result<out T> {
        data class Success<T>(val result: T) : Result<T>

        sealed interface Failure : Result<Nothing> {
            data class Error(val message: String) : Failure
            data object Exhausted : Failure
            data object NoRetry : Failure
        }
    }
}
