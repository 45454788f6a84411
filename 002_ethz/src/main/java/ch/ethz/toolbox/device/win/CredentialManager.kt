/*
 * Reads and saves passwords in the platform secret store, which must be secured. Lookups try the
 * "domain::username" key first, then fall back to a legacy key of just the domain. A found entry
 * is returned only when its username matches the one asked for.
 */
package ch.ethz.toolbox.device.win

import com.microsoft.credentialstorage.SecretStore
import com.microsoft.credentialstorage.StorageProvider
import com.microsoft.credentialstorage.model.StoredCredential
import org.slf4j.LoggerFactory

class CredentialManager {
    private val log = LoggerFactory.getLogger(this.javaClass)

    private val credentialStorage: SecretStore<StoredCredential> =
        StorageProvider.getCredentialStorage(true, StorageProvider.SecureOption.REQUIRED)

    fun readCredentials(domain: String, username: String): String? {
        val key = "$domain::$username"

        // A lookup that throws counts as a missing entry, so the legacy key is still tried.
        var credentials: StoredCredential? = try {
            credentialStorage.get(key)
        } catch (e: Exception) {
            log.debug("no credential $key found, trying legacy (${e.message})")
            null
        }

        if (credentials == null) {
            // try legacy key without username
            credentials = try {
                credentialStorage.get(domain)
            } catch (e: Exception) {
                log.debug("no credential $domain / $username found: ${e.message}")
                return null
            }
        }

        if (credentials != null) {
            // The legacy domain-only entry may belong to another user. For example, an entry saved
            // for user A yields null when user B is requested.
            return if (credentials.username == username) {
                credentials.password.joinToString("")
            } else {
                null
            }
        }

        return null
    }

    fun saveCredentials(domain: String, username: String, password: String): Boolean {
        val key = "$domain::$username"
        // Saving always uses the new key form, so legacy domain-only entries are never written
        // here.
        return credentialStorage.add(key, StoredCredential(username, password.toCharArray()))
    }
}
