/*
 * Saves, reads and clears the VPN password and an OTP secret in a keystore under two fixed entry
 * names, and reads the VPN token from the stored configuration. Clearing and saving return an
 * Error on failure and null on success. Construction deletes any stored OTP secret first.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import ch.ethz.toolbox.device.Keystore
import org.slf4j.LoggerFactory

class VpnCredentials(
    private val keystore: Keystore,
    private val vpnStore: VpnStore
) {
    private val log = LoggerFactory.getLogger(VpnCredentials::class.java)

    private val keychainPasswordEntryName = "VpnUserPassword"
    private val keychainOtpSecretEntryName = "EthOtpSecret"

    init {
        // Any stored OTP secret is removed on creation
        clearOtpSecret()?.let {
            log.error("could not delete shared otp secret", it)
        }
    }

    fun savePassword(password: CharArray): Error? {
        // The char array is turned into a String because that is what the keystore call takes.
        if (!keystore.savePassword(keychainPasswordEntryName, password.concatToString())) {
            return Error("Password could not be saved. Check logs")
        }
        return null
    }

    val password: CharArray
        get() = keystore.getPassword(keychainPasswordEntryName).toCharArray()

    fun clearPassword(): Error? {
        if (!keystore.deleteEntry(keychainPasswordEntryName)) {
            return Error("Could not delete Password")
        }
        return null
    }

    fun clearOtpSecret(): Error? {
        // An empty lookup result counts as nothing stored, so deletion is skipped and success
        // returned.
        if (keystore.getPassword(keychainOtpSecretEntryName) == "") {
            return null
        }
        if (!keystore.deleteEntry(keychainOtpSecretEntryName)) {
            return Error("Could not delete OTP secret")
        }
        return null
    }

    suspend fun getToken(): String? {
        // Null when no configuration is stored or when it has no token.
        return vpnStore.configuration.get()?.vpnToken
    }
}
