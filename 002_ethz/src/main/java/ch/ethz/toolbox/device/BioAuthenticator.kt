package ch.ethz.toolbox.device

/**
 * The interface for checking the user's fingerprint on the host platform.
 */
interface BioAuthenticator {
    /**
     * @return true if fingerprint system is in place and correct fingerprint was scanned
     */
    fun checkFingerprint(): Boolean
}
