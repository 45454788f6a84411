/*
 * Declares the platform operations the toolbox needs on a device's networking: listing and
 * removing installed profiles, checking and installing certificates, switching to a realm and its
 * follow-up tasks, toggling Wi-Fi and LAN adapters, and writing certificates to disk. Most
 * state-changing calls suspend and report an Error?, while the Wi-Fi connect and adapter toggles
 * are plain calls returning Boolean.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.device.win.WindowsCertStore
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.screen.home.FailedPostTasks

interface NetworkManager {
    suspend fun profilesInstalled(): List<String>?
    suspend fun findInstalledEthzToolboxProfiles(): List<String>?
    suspend fun findInstalledCatEduraomProfiles(): List<String>?
    suspend fun removeCatEduroamProfile(name: String?): Error?
    suspend fun realmInstalled(): String?
    suspend fun certsInstalled(): List<SystemStoreCert>?
    suspend fun ensureEthzRootCertificate(): Error?
    suspend fun switchToRealm(realm: Realm, userNetworkPassword: CharArray? = null): Error?
    suspend fun postSwitchToTasks(realm: Realm): Set<FailedPostTasks>?
    fun connectToWifi(profileName: String): Boolean
    fun switchWifiOnOff(on: Boolean): Boolean
    /**
     * Acts only on the named interfaces, whereas switchWifiOnOff takes no interface list.
     */
    fun switchLanOnOff(interfaces: List<String>, on: Boolean): Boolean
    val lanInterfacesPresent: Boolean
    val wlanInterfacesPresent: Boolean
    @Suppress("unused")
    val activeWifiSsid: String?
    val interfaces: List<Interface>
    /**
     * Certificate store operations take the target WindowsCertStore explicitly;
     * storeCertificateToDisk defaults forCiscoVpn to false and returns a nullable pair whose
     * certificate part may itself be null.
     */
    suspend fun installCertificate(realm: Realm, windowsCertStore: WindowsCertStore): Error?
    suspend fun clearCertificatesFromStore(windowsCertStore: WindowsCertStore): Error?
    suspend fun storeCertificateToDisk(realm: Realm, forCiscoVpn: Boolean = false): Pair<Error, CertificateOnDisk?>?
}
