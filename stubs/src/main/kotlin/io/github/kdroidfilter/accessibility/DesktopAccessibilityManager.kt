// Stand-in for the desktop accessibility library, which no registry here serves:
// announcements go to the log.
package io.github.kdroidfilter.accessibility

import org.slf4j.LoggerFactory

enum class AnnouncementPriority { POLITE, ASSERTIVE }

object DesktopAccessibilityManager {
    private val log = LoggerFactory.getLogger("Accessibility")

    fun announceForAccessibility(message: String, priority: AnnouncementPriority = AnnouncementPriority.POLITE) {
        log.info("announce ({}): {}", priority, message)
    }
}
