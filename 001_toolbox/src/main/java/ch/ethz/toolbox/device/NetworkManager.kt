/*
 * Declares the platform contract for inspecting and changing network setup: listing installed
 * profiles and certificates, switching to a realm, installing certificates or writing them to
 * disk, and toggling Wi-Fi and wired adapters. Most operations are suspend functions whose results
 * are nullable or carry an Error?, so callers check the returned value instead of assuming
 * success.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.device.win.WindowsCertStore
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.screen.home.FailedPostTasks

interface NetworkManager {
  suspend fun profilesInstalled(): List<String>?

  // List installed eth toolbox profiles
  suspend fun findInstalledEthzToolboxProfiles(): List<String>?

  // CatEduroam Profiles
  suspend fun findInstalledCatEduraomProfiles(): List<String>?

  // Remove CatEduroam Profile
  suspend fun removeCatEduroamProfile(name: String?): Error?

  suspend fun realmInstalled(): String?

  val interfaces: List<Interface>

  val lanInterfacesPresent: Boolean
  val wlanInterfacesPresent: Boolean

  suspend fun ensureEthzRootCertificate(): Error?

  suspend fun preCacheRadiusCaCert() {}

  /**
   * Defaults to returning null, so an implementation without wired handling needs no override.
   */
  suspend fun reconcileWiredConnectivity(): Error? = null

  /**
   * Callers may omit the network password and store, getting null and the system keyring.
   */
  suspend fun switchToRealm(
    realm: Realm,
    userNetworkPassword: CharArray? = null,
    linuxPasswordStore: LinuxPasswordStore = LinuxPasswordStore.SYSTEM_KEYRING,
  ): Error?

  suspend fun postSwitchToTasks(realm: Realm): Set<FailedPostTasks>?

  suspend fun certsInstalled(): List<SystemStoreCert>?
  suspend fun clearCertificatesFromStore(windowsCertStore: WindowsCertStore): Error?

  suspend fun installCertificate(realm: Realm, windowsCertStore: WindowsCertStore): Error?
  suspend fun storeCertificateToDisk(
    realm: Realm,
    forCiscoVpn: Boolean = false,
  ): Pair<Error?, CertificateOnDisk?>

  /**
   * Nullable, so a caller must handle having no current SSID.
   */
  val activeWifiSsid: String?

  fun connectToWifi(profileName: String): Boolean

  /**
   * These toggles are plain functions returning a Boolean rather than suspend functions returning
   * an Error.
   */
  fun switchWifiOnOff(on: Boolean): Boolean
  fun switchLanOnOff(interfaces: List<String>, on: Boolean): Boolean
}
