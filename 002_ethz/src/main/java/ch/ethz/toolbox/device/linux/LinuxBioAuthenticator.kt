package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.BioAuthenticator

/**
 * Linux version of bio authenticator.
 */
class LinuxBioAuthenticator : BioAuthenticator {

    /**
     * Always false: no fingerprint check is made on Linux.
     */
    override fun checkFingerprint(): Boolean {
        return false
    }
}
