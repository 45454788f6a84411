/*
 * Keeps app-wide error messages in a state flow, one per error type, and sends error and status
 * text to the desktop accessibility announcer. Reporting a type replaces any earlier message for
 * that type, and removing it drops the entry. Creating the handler also makes sure the home
 * directory exists.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.plugin.AbstractStore
import io.github.kdroidfilter.accessibility.AnnouncementPriority
import io.github.kdroidfilter.accessibility.DesktopAccessibilityManager
import java.nio.file.Files
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.slf4j.LoggerFactory

class ErrorHandler : AbstractStore() {

    private val log = LoggerFactory.getLogger(this::class.java)

    val globalErrorMessage: MutableStateFlow<Map<ErrorType, String>>

    init {
        log.info("ErrorHandler init on thread: {}", Thread.currentThread().name)
        // createDirectories also builds any missing parent directories.
        if (!Files.exists(home)) Files.createDirectories(home)
        log.info("home dir is: {}", home)

        globalErrorMessage = MutableStateFlow(emptyMap())
    }


    fun removeGlobalError(type: ErrorType) {
        // update reruns the lambda if the map changed concurrently, so simultaneous reports and
        // removals are not lost; removing an absent type leaves the map unchanged.
        globalErrorMessage.update { errorMessages ->
            errorMessages - type
        }
    }

    fun reportGlobalError(type: ErrorType, value: String) {
        globalErrorMessage.update { errorMessages ->
            errorMessages + (type to value)
        }
    }

    /**
     * Errors are prefixed with "Error: " and use assertive priority, while status messages below
     * are passed as is with polite priority.
     */
    fun announceError(errorMessage: String) {
        // When an error happens, announce it
        DesktopAccessibilityManager.announceForAccessibility(
            "Error: $errorMessage",
            AnnouncementPriority.ASSERTIVE
        )
    }

    fun announceStatus(statusMessage: String) {
        DesktopAccessibilityManager.announceForAccessibility(
            statusMessage,
            AnnouncementPriority.POLITE
        )
    }
}
