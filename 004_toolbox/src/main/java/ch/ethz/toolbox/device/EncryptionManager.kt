/*
 * Generates an elliptic-curve key pair on the secp521r1 curve and uses it with an ECIES cipher:
 * encrypt turns a UTF-8 string into bytes with the public key, and decrypt turns them back with
 * the private key. Both calls must get the same KeyPair.
 */
package ch.ethz.toolbox.device

import java.nio.charset.StandardCharsets
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import javax.crypto.Cipher

class EncryptionManager {
    fun createEncryptionKey(): KeyPair {
        // getInstance throws if no installed security provider offers ECDH, and the same holds for
        // ECIES below.
        val keyPairGenerator = java.security.KeyPairGenerator.getInstance("ECDH")
        val ecSpec = ECGenParameterSpec("secp521r1")
        keyPairGenerator.initialize(ecSpec)

        return keyPairGenerator.generateKeyPair()
    }

    fun encrypt(keypair: KeyPair, data: String): ByteArray? {
        val cipherEnc = Cipher.getInstance("ECIES")
        cipherEnc.init(Cipher.ENCRYPT_MODE, keypair.public)
        return cipherEnc.doFinal(data.toByteArray(StandardCharsets.UTF_8))
    }

    fun decrypt(keypair: KeyPair, data: ByteArray): String {
        val cipherDec = Cipher.getInstance("ECIES")
        cipherDec.init(Cipher.DECRYPT_MODE, keypair.private)
        val decrypted = cipherDec.doFinal(data)
        // Decodes as UTF-8 to mirror the encoding in encrypt.
        return String(decrypted!!, StandardCharsets.UTF_8)
    }
}
