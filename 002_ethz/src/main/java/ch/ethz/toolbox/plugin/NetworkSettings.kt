/*
 * Holds the latest internet-access state as a flow and keeps the global network error in step with
 * it.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.ErrorHandler
import ch.ethz.toolbox.ErrorType
import ch.ethz.toolbox.device.InternetAccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.slf4j.LoggerFactory

class NetworkSettings(private val errorHandler: ErrorHandler) : AbstractStore() {

    private val log = LoggerFactory.getLogger(javaClass)

    init {
        log.debug("Loading network settings...")
    }
    /**
     * Starts with no access, but no error is reported until setNetwork is first called.
     */
    val network = MutableStateFlow(InternetAccess(false, false, null))

    fun setNetwork(value: InternetAccess) {
        network.update { value }
        log.debug("setting network: {}", value)
        // Every call either clears or reports the error, so repeating the same state repeats the
        // error-handler call.
        if (value.hasInternetAccess) {
            log.debug("removing NETWORK_ACCESS error because my IP is {}", value.ip)
            errorHandler.removeGlobalError(ErrorType.NETWORK_ACCESS)
        } else {
            log.debug("adding NETWORK_ACCESS error because my IP is {}", value.ip)
            errorHandler.reportGlobalError(
                ErrorType.NETWORK_ACCESS,
                "No internet connection. Please connect to the internet first!"
            )
        }
    }

}
