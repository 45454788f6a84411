/*
 * Debounced task, built with a five-second duration, that subscribes to the
 * network-profile-installed and app-initiated events and then records what the network manager
 * reports in the profile store. It reads the installed realm and the system certificates, keeps
 * only the first certificate, and saves both together. When no realm is installed, it keeps the
 * stored fallback realm name.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.ui.WindowSettings
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class RealmInstalledTask(
    private val userStore: AuthenticationStore,
    private val profileStore: ProfileStore,
    private val networkManager: NetworkManager,
    private val windowSettings: WindowSettings,
) : DebouncingTasks(5.toDuration(DurationUnit.SECONDS)) {

    /**
     * True only when the authenticated session has a non-null user and the window is visible.
     */
    override suspend fun executable(): Boolean {
        return userStore.authUser.get()?.user != null &&
                windowSettings.isWindowVisible()
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("NetworkProfileInstalled", this)
        scheduler.subscribe("AppInitiated", this)
    }

    override suspend fun invokeDebounced(e: Event) {
        try {
            log.info("invoked RealmInstalledTask by ${e.type}")

            val realmInstalled = networkManager.realmInstalled()
            val systemCertificate: List<SystemStoreCert> = networkManager.certsInstalled() ?: emptyList()
            var certInstalled: CertificateInstalled? = null
            // A null or empty certificate list leaves certInstalled null, and only the first
            // certificate is copied.
            if (systemCertificate.isNotEmpty()) {
                systemCertificate.first().let {
                    certInstalled = CertificateInstalled(
                        it.issuingCa,
                        it.issuingO,
                        it.issuingC,
                        it.subjectCn,
                        it.subjectOu,
                        it.serial
                    )
                }
            }

            // Without an installed realm, keep the previously stored fallback realm name
            val preservedRealmName = if (realmInstalled == null) {
                profileStore.profileInstalled.get()?.windowsWiredUsernameRealmNameFallback
            } else null
            // When a realm is present, the fallback name is passed as null.
            profileStore.setProfileInstalled(realmInstalled, certInstalled, preservedRealmName)
        } catch (e: Exception) {
            // Any exception is logged and not rethrown.
            log.error("error in RealmInstalledTask", e)
        }
    }
}
