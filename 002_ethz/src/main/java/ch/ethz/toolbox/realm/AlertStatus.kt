/*
 * Enabled or disabled state for Alert.status; aliases repeat constant names.
 */
package ch.ethz.toolbox.realm

enum class AlertStatus(val alias: String) {
    ENABLED("ENABLED"),
    DISABLED("DISABLED")
}
