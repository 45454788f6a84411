package ch.ethz.toolbox.plugin.software.net_share.v1

/**
 * NetShareInfoTask reads the error, isConnected and path fields of the isShareConnected
 * result.
 */
interface NetShareManager {

    // isPasswordRequired returns whether the password is required to connect to the
    // network storage.
    val isPasswordRequired: Boolean

    // connectShare connects to network share.
    suspend fun connectShare(username: String, password: CharArray): Pair<String, Error?>

    // isShareConnected checks if the network share is already connected and returns
    // the path.
    suspend fun isShareConnected(username: String): isShareConnectedResponse

    // disconnectShare disconnects from the network share.
    suspend fun disconnectShare(username: String): Error?
}
