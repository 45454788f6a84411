/*
 * Persists a ProfileInstalled record of realm, certificate and fallback value as JSON in
 * profile-installed.json, which the injected EnvironmentStore resolves to an absolute path.
 * Callers read or watch that record through the profileInstalled store, and write it through
 * setProfileInstalled.
 */
package ch.ethz.toolbox.profile

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.realm.CertificateInstalled
import ch.ethz.toolbox.realm.ProfileInstalled
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf
import org.slf4j.LoggerFactory

class ProfileStore(environment: EnvironmentStore) : AbstractStore() {

    private val log = LoggerFactory.getLogger(this::class.java)

    val profileInstalled: KStore<ProfileInstalled> =
        storeOf(environment.resolveAbsolutePath("profile-installed.json"), json = serializer)

    init {
        log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Overwrites the whole stored record rather than merging with the previous one, so passing
     * null for an argument clears that field.
     */
    suspend fun setProfileInstalled(
        realm: String?,
        certificate: CertificateInstalled?,
        windowsWiredUsernameRealmNameFallback: String?
    ) =
        profileInstalled.set(
            ProfileInstalled(realm, certificate, windowsWiredUsernameRealmNameFallback)
        )
}
