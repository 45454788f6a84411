/*
 * Holds the current internet access state in a state flow. Each update is mirrored into the error
 * handler, which raises or clears the global network error.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.ErrorHandler
import ch.ethz.toolbox.ErrorType
import ch.ethz.toolbox.device.InternetAccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.slf4j.LoggerFactory

class NetworkSettings(private val errorHandler: ErrorHandler) : AbstractStore() {

    private val log = LoggerFactory.getLogger(this::class.java)

    /**
     * The flow starts as no access, but no global error is raised until setNetwork is first
     * called.
     */
    val network = MutableStateFlow<InternetAccess>(InternetAccess(false, false, null))

    /**
     * The flow changes before the error is set or cleared, so collectors can see the new state
     * just before the error updates.
     */
    fun setNetwork(value: InternetAccess) {
        network.update { value }
        log.debug("setting network: {}", value)
        if (value.hasInternetAccess)
            errorHandler.removeGlobalError(ErrorType.NETWORK_ACCESS)
        else
            errorHandler.reportGlobalError(
                ErrorType.NETWORK_ACCESS,
                "No internet connection. Please connect to the internet first!"
            )

    }

    init {
        log.debug("Loading network settings...")
    }

}
