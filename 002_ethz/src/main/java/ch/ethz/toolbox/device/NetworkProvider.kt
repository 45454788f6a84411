package ch.ethz.toolbox.device

/**
 * Provides the [InternetAccess] implementation.
 */
interface NetworkProvider {
    /**
     * Callers obtain the InternetAccess implementation through this function.
     */
    fun getInetAccess(): InternetAccess
}
