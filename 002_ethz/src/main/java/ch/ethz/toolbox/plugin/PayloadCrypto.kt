/*
 * Contract for reversible byte encryption, used by the file codec.
 */
package ch.ethz.toolbox.plugin

interface PayloadCrypto {

    fun encrypt(plain: ByteArray): ByteArray
    fun decrypt(cipherBytes: ByteArray): ByteArray

}
