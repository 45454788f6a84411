/*
 * Stores named secrets in a file-based Java KeyStore of the platform default type, protected by a
 * passphrase kept in the operating-system keychain through SystemKeystore. Each public method
 * first calls ensureKeyStore, which puts the passphrase into the shared
 * KeyStoreCreds.keyStorePassphrase and creates an empty store file if none exists. The private
 * helpers rely on that order. Each read or write reopens the file, applies one change and, for
 * writes, rewrites the whole file. Keys arrive as Base64 and passwords as UTF-8, both wrapped as
 * AES secret-key entries, and caught exceptions become false or an empty string.
 */
package ch.ethz.toolbox.device

import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.KeyStore
import java.util.Arrays
import java.util.Base64
import java.util.UUID
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class Keystore(private val osKeystore: SystemKeystore) {

    private val log = LoggerFactory.getLogger(this::class.java)

    /**
     * Domain and name together identify the one keychain entry holding the store passphrase; if it
     * cannot be found while the store file exists, ensureKeyStore throws.
     */
    private val keychainEntryDomain: String = "ETH-Toolbox"
    private val keychainEntryName: String = "ToolboxKeystoreKPassphrase"


    /**
     * The Base64 value is decoded and stored byte for byte, so "AAEC" becomes the three key bytes
     * 0, 1, 2. An empty value makes SecretKeySpec throw, which is caught and reported as false.
     */
    fun saveKey(name: String, value: String): Boolean {
        try {
            ensureKeyStore()

            val decodedBytes = Base64.getDecoder().decode(value)

            val secretKey = SecretKeySpec(decodedBytes, 0, decodedBytes.size, "AES")
            saveSecretKey(name, secretKey)

            return true
        } catch (e: Exception) {
            log.error("could not save key: " + e.message)
            return false
        }
    }


    /**
     * An empty string is returned both for a missing alias and for any caught failure, so callers
     * cannot tell the two apart.
     */
    fun getKey(name: String): String {
        try {
            ensureKeyStore()
            val secretKey = getSecretKey(name)

            if (secretKey != null) {
                return Base64.getEncoder().encodeToString(secretKey.encoded)
            } else {
                log.debug("the decoded secretKey is null")
            }
        } catch (e: Exception) {
            log.error("could not get key: " + e.message)
        }
        return ""
    }


    /**
     * The password's UTF-8 bytes become the key material, and getPassword turns them back into
     * text. An empty password fails in SecretKeySpec and yields false.
     */
    fun savePassword(name: String, value: String): Boolean {
        try {
            ensureKeyStore()

            val passwordBytes = value.toByteArray(Charsets.UTF_8)

            val secretKey = SecretKeySpec(passwordBytes, 0, passwordBytes.size, "AES")
            saveSecretKey(name, secretKey)

            return true
        } catch (e: Exception) {
            log.error("could not save password: " + e.message)
            return false
        }
    }


    /**
     * Deleting an alias that is not present still counts as success.
     */
    fun deleteEntry(name: String): Boolean {
        try {
            ensureKeyStore()

            return deleteSecretKeyIfExists(name)

        } catch (e: Exception) {
            log.warn("could not delete key: " + e.message)
            return false
        }
    }


    fun getPassword(name: String): String {
        try {
            ensureKeyStore()

            val secretKey = getSecretKey(name)

            if (secretKey != null) {
                val password = secretKey.encoded
                if (password != null) {
                    return String(password, Charsets.UTF_8)
                }
            }
        } catch (e: Exception) {
            log.debug("could not get password $name: " + e.message)
        }
        return ""
    }


    /**
     * This throws Error, not Exception, so the catch blocks of the public methods do not absorb
     * its failures.
     */
    private fun ensureKeyStore() {
        val keystoreFilename = KeyStoreCreds.keyStorePath.toString()
        if (File(keystoreFilename).exists()) {
            // A passphrase already cached in KeyStoreCreds skips the keychain lookup.
            if (KeyStoreCreds.keyStorePassphrase == null) {
                if (!getPassphrase()) {
                    throw Error("A Keystore exists under $keystoreFilename but could not get the passphrase from system keychain")
                }
            }

        } else {
            log.debug("Keystore does not yet exists, creating $keystoreFilename")

            if (KeyStoreCreds.keyStorePassphrase == null) {
                if (!getPassphrase()) {
                    // The keychain is tried first so that an existing passphrase is reused rather
                    // than replaced by a new one.
                    if (!createPassphrase()) {
                        throw Error("Could not get or create a passphrase")
                    }
                }
            }

            // Here no file is written, so the helpers later fail to open it and the public method
            // reports failure.
            if (KeyStoreCreds.keyStorePassphrase == null || KeyStoreCreds.keyStorePassphrase == "") {
                log.error("passphrase is not set, but should")

            } else {
                val keystorePw = KeyStoreCreds.keyStorePassphrase

                try {
                    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                    // Loading from a null stream starts an empty store, which is then written out
                    // under the passphrase.
                    keyStore.load(null, keystorePw!!.toCharArray())

                    FileOutputStream(keystoreFilename).use { fos -> keyStore.store(fos, keystorePw.toCharArray()) }

                } catch (e: Exception) {
                    throw Error("Could not create keystore: $e")
                }
            }
        }
    }


    /**
     * The passphrase must already be set by ensureKeyStore; it protects both the store and this
     * entry, and an existing alias is overwritten.
     */
    private fun saveSecretKey(alias: String, secretKey: SecretKey) {
        val keystoreFilename = KeyStoreCreds.keyStorePath.toString()
        val keystorePw = KeyStoreCreds.keyStorePassphrase!!
        val password = keystorePw.toCharArray()

        val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        try {
            FileInputStream(keystoreFilename).use { fis -> keyStore.load(fis, password) }

            val entry = KeyStore.SecretKeyEntry(secretKey)
            val protectionParam = KeyStore.PasswordProtection(password)
            keyStore.setEntry(alias, entry, protectionParam)
            FileOutputStream(keystoreFilename).use { fos -> keyStore.store(fos, password) }
            log.debug("added secret key $alias")

        } catch (e: Exception) {
            log.warn("could not open keystore or save key $alias: " + e.message, e)
            throw e

        } finally {
            // Only the char copy is wiped; the passphrase String stays in KeyStoreCreds.
            Arrays.fill(password, '\u0000')
        }
    }


    private fun getSecretKey(alias: String): SecretKey? {
        val keystoreFilename = KeyStoreCreds.keyStorePath.toString()
        // Unlike the other helpers, a missing passphrase yields null instead of an exception.
        val keystorePw = KeyStoreCreds.keyStorePassphrase ?: return null
        val password = keystorePw.toCharArray()

        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())

        try {
            FileInputStream(keystoreFilename).use { fis -> keyStore.load(fis, password) }

            val protectionParam = KeyStore.PasswordProtection(password)

            val entry = keyStore.getEntry(alias, protectionParam) ?: return null
            // An alias that holds a non-secret entry makes this cast throw, which is caught below
            // and turned into null.
            val secretKeyEntry = entry as KeyStore.SecretKeyEntry

            return secretKeyEntry.secretKey

        } catch (e: Exception) {
            log.warn("could not open keystore or get key $alias: " + e.message, e)
            return null

        } finally {
            Arrays.fill(password, '\u0000')
        }
    }


    private fun deleteSecretKeyIfExists(alias: String): Boolean {
        val keystoreFilename = KeyStoreCreds.keyStorePath.toString()
        val keystorePw = KeyStoreCreds.keyStorePassphrase!!
        val password = keystorePw.toCharArray()

        val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        try {
            FileInputStream(keystoreFilename).use { fis -> keyStore.load(fis, password) }

            // The file is rewritten only when an entry is actually removed.
            if (!keyStore.containsAlias(alias)) {
                // nothing to delete
                log.debug("no entry named $alias in keystore found")
                return true
            }

            keyStore.deleteEntry(alias)
            FileOutputStream(keystoreFilename).use { fos -> keyStore.store(fos, password) }
            log.debug("deleted secret key $alias")
            return true

        } catch (e: Exception) {
            log.warn("could not open keystore or delete key $alias: " + e.message, e)
            return false

        } finally {
            Arrays.fill(password, '\u0000')
        }
    }


    private fun createPassphrase(): Boolean {
        try {
            // Two random UUID strings of 36 characters each give a 72-character passphrase.
            val newPw = UUID.randomUUID().toString() + UUID.randomUUID()

        // The passphrase is cached only after the keychain accepts it, so the store is never
        // created under a passphrase that the keychain lacks.
        if (!osKeystore.storePassword(keychainEntryDomain, keychainEntryName, newPw)) {
                return false
            }

            KeyStoreCreds.keyStorePassphrase = newPw
            return true

        } catch (e: Exception) {
            log.error("could not store key with name $keychainEntryName: $e")
            return false
        }
    }


    private fun getPassphrase(): Boolean {
        try {
            // The cache is overwritten even when the keychain returns null, which clears any
            // earlier value.
            KeyStoreCreds.keyStorePassphrase = osKeystore.retrievePassword(keychainEntryDomain, keychainEntryName)
            return (KeyStoreCreds.keyStorePassphrase != null)
        } catch (e: Exception) {
            log.debug("could not get keystore passphrase: $e")
            return false
        }
    }

}
