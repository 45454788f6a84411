/*
 * Authentication methods whose aliases repeat constant names, using UNSPECIFIED where
 * AlertProfileType uses UNDEFINED.
 */
package ch.ethz.toolbox.realm

enum class AuthenticationMethod(val alias: String) {
    CERTIFICATE("CERTIFICATE"),
    USERNAME_PASSWORD("USERNAME_PASSWORD"),
    UNSPECIFIED("UNSPECIFIED");
}
