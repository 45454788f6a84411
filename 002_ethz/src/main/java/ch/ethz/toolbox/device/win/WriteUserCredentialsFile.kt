package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.toFile

/**
 * Fills the usercreds template with the stored username, the realm and the password
 * and writes it to the user credential file
 */
suspend fun WinOSNetworkManager.writeUserCredentialsFile(realm: String, password: CharArray?): Error? {
    val authUser = userStore.authUser.get()
    val userName = authUser?.user?.username
    // An empty username is rejected like a missing one, and the failure is returned as an Error
    // instead of being thrown.
    if (userName == null || userName == "") {
        return Error("could not get username from AuthenticationStore")
    }
    val replacePairs = listOf(
        Pair("<!-- username -->", userName),
        Pair("<!-- realm -->", realm),
        Pair("<!-- network_password -->", password?.concatToString() ?: "")
    )

    val filledUserCredentialTemplate = this.networkProvider.fillTemplate(OS.WINDOWS, "usercreds", replacePairs)
        ?: return Error("could not fill the usercreds template")
    val usercredsFile = this.userCredentialFilePath.toFile()

    // writeText replaces any existing file content.
    usercredsFile.writeText(filledUserCredentialTemplate)
    this.log.debug("wrote usercreds to $userCredentialFilePath")
    return null
}
