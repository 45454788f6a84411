/*
 * Profile kinds for Alert.profileType, each alias repeating its constant's name.
 */
package ch.ethz.toolbox.realm

enum class AlertProfileType(val alias: String) {
    CERTIFICATE("CERTIFICATE"),
    USERNAME_PASSWORD("USERNAME_PASSWORD"),
    UNDEFINED("UNDEFINED")
}
