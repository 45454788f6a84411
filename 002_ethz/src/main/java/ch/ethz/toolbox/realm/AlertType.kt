/*
 * Four alert kinds for Alert.alertType, each alias repeating its constant's name.
 */
package ch.ethz.toolbox.realm

enum class AlertType(val alias: String) {
    INFO("INFO"),
    SUCCESS("SUCCESS"),
    WARNING("WARNING"),
    ERROR("ERROR")
}
