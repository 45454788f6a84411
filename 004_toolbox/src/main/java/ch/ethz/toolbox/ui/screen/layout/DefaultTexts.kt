/*
 * Builds the user-facing message saying no plugin exists for a given OS version.
 */
package ch.ethz.toolbox.ui.screen.layout

import ch.ethz.toolbox.backend.http.SystemVersion

class DefaultTexts {

    fun pluginNotYetInOsVersion(osVersion: SystemVersion?): String {
        // A null osVersion makes the message end with "OS version N/A."
        val osVersionText = osVersion?.text ?: "N/A"
        return "There is no plugin available for your OS version $osVersionText."
    }

}
