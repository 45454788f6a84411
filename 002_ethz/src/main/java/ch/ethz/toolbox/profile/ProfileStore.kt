/*
 * Records the installed profile in a KStore from SecureStoreFactory, backed by
 * profile-installed.json under a path that EnvironmentStore resolves. The store is created once,
 * when the ProfileStore is built. setProfileInstalled then replaces the whole stored record.
 */
package ch.ethz.toolbox.profile

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.realm.CertificateInstalled
import ch.ethz.toolbox.realm.ProfileInstalled
import io.github.xxfast.kstore.KStore
import org.slf4j.LoggerFactory

class ProfileStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory
) : AbstractStore() {

    /** Logger for this class. */
    private val log = LoggerFactory.getLogger(javaClass)

    val profileInstalled: KStore<ProfileInstalled> = secureStores.store(
        environment.resolveAbsolutePath2("profile-installed.json"),
        ProfileInstalled.serializer(),
        null,
        true
    )

    init {
        log.info("${javaClass} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Writes a fresh ProfileInstalled instead of merging with the old one, so any argument passed
     * as null clears that field in the saved record.
     */
    suspend fun setProfileInstalled(realm: String?, certificate: CertificateInstalled?, windowsWiredUsernameRealmNameFallback: String?) {
        profileInstalled.set(
            ProfileInstalled(
                realm,
                certificate,
                windowsWiredUsernameRealmNameFallback
            )
        )
    }

}
