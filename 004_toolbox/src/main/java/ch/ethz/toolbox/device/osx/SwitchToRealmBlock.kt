/*
 * Builds and installs a macOS network configuration profile for one realm. invoke first checks
 * that a LAN or WLAN interface exists, removes installed cat-eduroam profiles, fetches certificate
 * replacement pairs when a selected profile uses a certificate, and clears installed profiles. It
 * then fills one template part per selected wired profile or per SSID of a selected Wi-Fi profile,
 * joins the parts, and embeds them in a global template. The result is written to the app home
 * directory and activated through the manager. Failures are returned as Error values, and null
 * means success.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.toFile
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.resolveAbsolutePath
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.Realm
import java.util.UUID
import kotlin.io.writeText
import kotlin.text.concatToString

/**
 * When userNetworkPassword is null, an empty string is put into the password placeholders.
 */
class SwitchToRealmBlock(
    private val manager: MacOsNetworkManager,
    private val realm: Realm,
    private val userNetworkPassword: CharArray?
) {
    /**
     * Returns at the first Error it meets, and steps already done, such as removed or cleared
     * profiles, are not undone.
     */
    suspend fun invoke(): Error? {
        // Prerequisites
        if (!manager.lanInterfacesPresent && !manager.wlanInterfacesPresent) {
            return Error("No network interfaces found on your device")
        }

        // Clean up existing cat-eduroam profiles
        val catEduroamProfile = manager.findInstalledCatEduraomProfiles()
        for (profileName in catEduroamProfile) {
            // Removal stops at the first failing profile, so any later profiles in the list stay
            // installed.
            val errRemove = manager.removeCatEduroamProfile(profileName)
            if (errRemove != null) {
                return Error("Failed to remove existing network profile: " + errRemove)
            }
        }

        // Collects the filled connection parts of all selected profiles
        var profileConnection = ""

        // The username is read once but only checked for username/password profiles, so a realm
        // with only certificate profiles selected works without one.
        val authentication = manager.userStore.authUser.get()
        val userName = authentication?.user?.username

        // Assemble certificate replacements
        var replacePairsCert = emptyList<Pair<String, String>>()
        // The certificate pairs are fetched before any profile is cleared and reused twice: in
        // each wired certificate part and in the global section.
        if (hasSelectedCertificateProfile()) {
            val (errorReplace, replacePairs1) = manager.ensureCertificateAndGetReplacePair(
                realm
            )
            if (errorReplace != null) {
                return errorReplace
            }
            replacePairsCert = replacePairs1
        }

        // Populate profileConnections with selected realm profiles
        val errClearAll = manager.clearAllInstalledProfiles()
        if (errClearAll != null) {
            return errClearAll
        }

        // selected.value is cast to Boolean, so a value of any other type throws
        // ClassCastException here and in hasSelectedCertificateProfile.
        val selectedProfiles = realm.networkProfiles.filter { it.selected.value as Boolean }
        for (profile in selectedProfiles) {
            if (profile.networkConnection == NetworkConnection.WIRED) {
                if (profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {
                    if (userName == null || userName == "") {
                        return Error("could not get username from AuthenticationStore")
                    }
                    // Each part gets its own random profile and wired UUID.
                    val password = userNetworkPassword?.concatToString() ?: ""
                    val replacePairs1 = listOf(
                        Pair("<!-- profile_uuid -->", UUID.randomUUID().toString()),
                        Pair("<!-- wired_uuid -->", UUID.randomUUID().toString()),
                        Pair("<!-- user_name -->", userName + "@" + profile.realm + ".ethz.ch"),
                        Pair("<!-- realm -->", profile.realm),
                        Pair("<!-- user_password -->", password)
                    )
                    profileConnection += manager.networkProvider.fillTemplate(
                        OS.MACOS,
                        "wired_userpass_part_anyethernet",
                        replacePairs1
                    )
                }
                if (profile.authenticationMethod == AuthenticationMethod.CERTIFICATE) {
                    // A copy is made so that adding wired_uuid does not change replacePairsCert,
                    // which the global section uses later.
                    val replacePairs1 = replacePairsCert.toMutableList()
                    replacePairs1.add(Pair("<!-- wired_uuid -->", UUID.randomUUID().toString()))
                    profileConnection += manager.networkProvider.fillTemplate(
                        OS.MACOS,
                        "wired_cert_part_anyethernet",
                        replacePairs1
                    )
                }
            } else if (profile.networkConnection == NetworkConnection.WIFI) {
                if (profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {
                    if (userName == null || userName == "") {
                        return Error("could not get username from AuthenticationStore")
                    }
                    // Handle each SSID given in the definition
                    for (ssid in profile.ssids) {
                        val password = userNetworkPassword?.concatToString() ?: ""
                        val replacePairsSsid = listOf(
                            Pair("<!-- realm -->", profile.realm),
                            Pair("<!-- user_name -->", userName + "@" + profile.realm + ".ethz.ch"),
                            Pair("<!-- user_password -->", password),
                            Pair("<!-- ssid -->", ssid.ssid),
                            Pair("<!-- ssid_uuid -->", ssid.uuid),
                            Pair("<!-- ssid_identifier -->", ssid.identifier),
                            Pair("<!-- ssid_display_name -->", ssid.displayName),
                            Pair("<!-- auto_connect -->", "true"),
                            Pair("<!-- auto_connect -->", "true")
                        )
                        profileConnection += manager.networkProvider.fillTemplate(
                            OS.MACOS,
                            "wifi_userpass_part_ssid",
                            replacePairsSsid
                        )
                    }
                }
                if (profile.authenticationMethod == AuthenticationMethod.CERTIFICATE) {
                    // Handle each SSID given in the definition
                    for (ssid in profile.ssids) {
                        // Certificate Wi-Fi parts carry no user name or password, only realm and
                        // SSID data.
                        val replacePairsSsid = listOf(
                            Pair("<!-- realm -->", profile.realm),
                            Pair("<!-- ssid_uuid -->", ssid.uuid),
                            Pair("<!-- ssid_identifier -->", ssid.identifier),
                            Pair("<!-- ssid_display_name -->", ssid.displayName),
                            Pair("<!-- ssid -->", ssid.ssid),
                            Pair("<!-- auto_connect -->", "true")
                        )
                        profileConnection += manager.networkProvider.fillTemplate(
                            OS.MACOS,
                            "wifi_cert_part_ssid",
                            replacePairsSsid
                        )
                    }
                }
            }
        }

        // Assemble replacements
        val replacePairs = mutableListOf(
            Pair("<!-- part_connections -->", profileConnection),
            Pair("<!-- profile_uuid -->", UUID.randomUUID().toString()),
            Pair("<!-- realm -->", realm.realm)
        )
        // The certificate pairs are added after the three base pairs, so the global template also
        // receives the certificate values.
        replacePairs.addAll(replacePairsCert)

        // Fill template
        var globalSectionName = "all_part_global_userpass"
        // Any selected certificate profile picks the certificate global section, even when
        // username/password profiles are selected too; otherwise the userpass section is used,
        // including when nothing is selected.
        if (hasSelectedCertificateProfile()) {
            globalSectionName = "all_part_global_cert"
        }
        val profileGlobalSection = manager.networkProvider.fillTemplate(OS.MACOS, globalSectionName, replacePairs)

        // Both the file write and the activation are inside the try, so an exception from either
        // one becomes a save Error.
        try {
            // Write to disk as "network_profile.mobileconfig" in the app's home directory
            val profileFile = resolveAbsolutePath(AbstractStore.home, "network_profile.mobileconfig").toFile()
            // writeText replaces any earlier file at this path and writes UTF-8 by default.
            profileFile.writeText(profileGlobalSection)
            manager.log.info("wrote profile to " + profileFile.path)

            // Install the network profile
            val errActivate = manager.activateProfileFile(profileFile)
            if (errActivate != null) {
                manager.log.error(errActivate.message)
                // The activation failure is both logged and returned, with its message wrapped.
                return Error("Failed to activate profile: " + errActivate.message)
            }
            // tmpProfileFile is set only after activation succeeds, so it is left unchanged on
            // failure.
            manager.tmpProfileFile = profileFile

            return null
        } catch (e: Exception) {
            manager.log.error("could not save mobileconfig file: " + e.message)
            return Error("Failed to save the profile to disk: " + e.message)
        }
    }

    /**
     * Re-filters the realm profiles on every call and returns false when nothing is selected.
     */
    private fun hasSelectedCertificateProfile(): Boolean {
        return realm.networkProfiles
            .filter { it.selected.value as Boolean}
            .any { it.authenticationMethod == AuthenticationMethod.CERTIFICATE }
    }
}
