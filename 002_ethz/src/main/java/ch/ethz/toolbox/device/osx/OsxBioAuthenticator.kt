/*
 * Returns the TouchID result for a fingerprint check shown with a German prompt.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.BioAuthenticator

class OsxBioAuthenticator: BioAuthenticator {
    override fun checkFingerprint(): Boolean {
        return TouchID.authenticateWithTouchID("Bitte authentifizieren Sie sich mit Ihrem Fingerabdruck.")
    }
}
