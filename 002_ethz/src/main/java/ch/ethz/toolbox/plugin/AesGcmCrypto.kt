/*
 * Encrypts and decrypts byte payloads with AES-GCM under one key and optional associated data.
 * Each output is a version byte, then the random IV, then the ciphertext with its tag appended.
 */
package ch.ethz.toolbox.plugin

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class AesGcmCrypto(
    private val key: SecretKey,
    private val aad: ByteArray? = null,
) : PayloadCrypto {

    private val rng = SecureRandom()
    private val ivSize = 12
    private val tagBits = 128

    override fun encrypt(plain: ByteArray): ByteArray {
        // A fresh random 12-byte IV on every call, since GCM must never reuse an IV under the same
        // key.
        val iv = ByteArray(ivSize).also(rng::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(tagBits, iv))
        if (aad != null) cipher.updateAAD(aad)
        val ct = cipher.doFinal(plain)
        return byteArrayOf(1) + iv + ct
    }

    override fun decrypt(cipherBytes: ByteArray): ByteArray {
        if (cipherBytes.isEmpty()) throw IllegalArgumentException("ciphertext empty")
        val version = cipherBytes[0].toInt()
        if (version != 1) throw IllegalArgumentException("unsupported ciphertext version: $version")
        // The minimum is 1 version byte + 12 IV bytes + 16 tag bytes = 29; anything shorter cannot
        // hold a tag.
        if (cipherBytes.size < 1 + ivSize + 16) throw IllegalArgumentException("ciphertext too short")

        val iv = cipherBytes.copyOfRange(1, 1 + ivSize)
        val ct = cipherBytes.copyOfRange(1 + ivSize, cipherBytes.size)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(tagBits, iv))
        if (aad != null) cipher.updateAAD(aad)
        return cipher.doFinal(ct)
    }

}
