/*
 * Loads a Base64 AES key from the system keystore under the given service and account. If none is
 * stored, it creates a random 256-bit key and stores it first.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.device.SystemKeystore
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class CryptoKeyProvider(
    private val keystore: SystemKeystore,
    private val service: String,
    private val account: String,
) {

    private val rng = SecureRandom()

    fun getOrCreateAesKey(): SecretKey {
        val existing = keystore.retrievePassword(service, account)
        val keyBytes = if (existing != null) {
            Base64.getDecoder().decode(existing)
        } else {
            val newKey = ByteArray(32).also(rng::nextBytes) // AES-256
            val encoded = Base64.getEncoder().encodeToString(newKey)
            val ok = keystore.storePassword(service, account, encoded)
            // Throws if storing fails, so no key is handed out that the keystore does not hold.
            if (!ok) throw IllegalArgumentException("Failed to persist encryption key in SystemKeystore")
            newKey
        }

        // Also checks keys read from the keystore; for example, a 20-byte value is rejected.
        if (keyBytes.size !in setOf(16, 24, 32)) throw IllegalArgumentException("Invalid AES key length")
        return SecretKeySpec(keyBytes, "AES")
    }

}
