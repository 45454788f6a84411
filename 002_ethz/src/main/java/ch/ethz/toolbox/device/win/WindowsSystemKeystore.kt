/*
 * Implements SystemKeystore on Windows by passing each read and write to a new CredentialManager,
 * so no state is kept between calls.
 */
package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.device.SystemKeystore

class WindowsSystemKeystore: SystemKeystore {

    override fun retrievePassword(serviceName: String, accountName: String): String? {
        val credman = CredentialManager()
        // Whatever readCredentials yields, null included, is returned unchanged.
        return credman.readCredentials(serviceName, accountName)
    }

    override fun storePassword(serviceName: String, accountName: String, password: String): Boolean {
        val credman = CredentialManager()
        return  credman.saveCredentials(serviceName, accountName, password)
    }

}
