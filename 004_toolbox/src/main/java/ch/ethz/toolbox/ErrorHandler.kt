/*
 * Keeps at most one global error message per error type in an observable state flow, and sends
 * error and status text to screen readers. Creating it also makes sure the home directory exists.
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

  private val log = LoggerFactory.getLogger(javaClass)

  /**
   * Each type maps to its latest message, so reporting a type again replaces the earlier text;
   * removing an absent type leaves the map unchanged.
   */
  val globalErrorMessage = MutableStateFlow(mapOf<ErrorType, String>())

  init {
    log.info("ErrorHandler init on thread: {}", Thread.currentThread().name)
    if (!Files.exists(home)) {
      Files.createDirectories(home)
    }
    log.info("home dir is: {}", home)
  }

  fun removeGlobalError(type: ErrorType) {
    globalErrorMessage.update {
      it - type
    }
  }

  fun reportGlobalError(type: ErrorType, value: String) {
    globalErrorMessage.update { it + (type to value) }
  }

  // Screen reader announcements
  fun announceError(errorMessage: String) {
    DesktopAccessibilityManager.announceForAccessibility(
        "Error: $errorMessage",
        AnnouncementPriority.ASSERTIVE)
  }

  fun announceStatus(statusMessage: String) {
    DesktopAccessibilityManager.announceForAccessibility(
        statusMessage,
        AnnouncementPriority.POLITE)
  }
}
