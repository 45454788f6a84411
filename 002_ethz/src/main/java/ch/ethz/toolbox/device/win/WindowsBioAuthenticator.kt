package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.device.BioAuthenticator

class WindowsBioAuthenticator : BioAuthenticator {

    /**
     * @return true if fingerprint system is in place and correct fingerprint was scanned
     */
    override fun checkFingerprint(): Boolean {
        // Windows has no fingerprint support here, so this always reports failure.
        return false
    }
}
