package ch.ethz.toolbox.plugin.network.certificate.v1

import java.security.KeyFactory
import java.security.KeyPair
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.serialization.Serializable

/**
 * Represents a base64 encoded RSA key pair.
 *
 * @property publicKey the public key (of X509 format)
 * @property privateKey the private key (of PKCS8 format)
 *
 */
@Serializable
data class EncodedKeyPair(
    val publicKey: String,
    val privateKey: String
) {

    /**
     * Decodes this [EncodedKeyPair] and returns the generated [KeyPair].
     *
     * @return the decoded [KeyPair]
     */
    fun decode(): KeyPair {

        // decode keys
        val keySpecX509 = X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))
        // The basic Base64 decoder throws IllegalArgumentException on line breaks or non-alphabet
        // characters, before any key parsing.
        val keySpecPKCS8 = PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))
        val keyFactory = KeyFactory.getInstance("RSA")

        // extract keys
        val decodedPublicKey = keyFactory.generatePublic(keySpecX509)
        // Throws InvalidKeySpecException when the bytes are not a PKCS8 RSA private key.
        val decodedPrivateKey = keyFactory.generatePrivate(keySpecPKCS8)

        return KeyPair(decodedPublicKey, decodedPrivateKey)

    }

}
