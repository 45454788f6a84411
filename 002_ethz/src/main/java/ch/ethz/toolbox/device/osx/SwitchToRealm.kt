/*
 * Builds one macOS configuration profile from a realm's selected network profiles and installs it.
 * The function needs a LAN or WLAN interface, then removes installed CAT eduroam profiles. If any
 * selected profile uses certificates, it gets certificate replacement pairs before it clears all
 * installed profiles. Each selected profile appends filled template fragments to a single string,
 * one wired fragment or one fragment per SSID, and a global template wraps that string. Returns
 * null on success, or an Error from the first step that fails.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.Realm
import java.util.UUID

suspend fun MacOsNetworkManager.switchToRealm(
    realm: Realm,
    userNetworkPassword: CharArray?
): Error? {
    // Make sure there is at least one network interface
    if (!lanInterfacesPresent && !wlanInterfacesPresent) return Error("No network interfaces found on your device")

    // clear installed EduRoam Profiles
    val catEduroamProfile = findInstalledCatEduraomProfiles()
    // The return inside this inline lambda leaves the whole function, so the first removal failure
    // stops the loop and the remaining CAT profiles stay installed.
    catEduroamProfile.forEach { catProfile ->
        removeCatEduroamProfile(catProfile)?.also { removeError ->
            return Error("Failed to remove existing network profile: $removeError")
        }
    }
    // Get User information
    var profileConnection = ""
    // The username may be null here; it is checked only when a username/password profile is
    // processed, so a realm with only certificate profiles proceeds without it.
    var userName = userStore.authUser.get()?.user?.username
    var certReplacePairs = emptyList<Pair<String, String>>()
    if (realm.networkProfiles.filter { it.selected.value }
            .any { it.authenticationMethod == AuthenticationMethod.CERTIFICATE }) {
        // This runs before clearAllInstalledProfiles, so a certificate failure returns while the
        // existing profiles are still installed.
        val (replaceError, replacePairs) = ensureCertificateAndGetReplacePair(realm)
        if (replaceError != null) {
            return replaceError
        }
        // These pairs are reused in every wired certificate fragment and again in the global
        // section.
        certReplacePairs = replacePairs
    }
    clearAllInstalledProfiles()?.also {
        return it
    }

    realm.networkProfiles.filter { it.selected.value }.forEach { profile ->
        if (profile.networkConnection == NetworkConnection.WIRED) {
            // Eduroam profile (.mobileconfig)
            if (profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {

                // Installed profiles were already cleared above, so returning here leaves the
                // device with none of them reinstalled.
                if (userName.isNullOrEmpty()) return Error("could not get username from AuthenticationStore")

                val pairs = listOf(
                    "<!-- profile_uuid -->" to UUID.randomUUID().toString(),
                    "<!-- wired_uuid -->" to UUID.randomUUID().toString(),
                    "<!-- user_name -->" to "$userName@${profile.realm}.ethz.ch",
                    "<!-- realm -->" to profile.realm,
                    "<!-- user_password -->" to (userNetworkPassword?.concatToString() ?: ""),
                )

                profileConnection += networkProvider.fillTemplate(
                    OS.MACOS,
                    "wired_userpass_part_anyethernet",
                    pairs
                )
            }
            // eduroam profile (.mobileconfig)
            else if (profile.authenticationMethod == AuthenticationMethod.CERTIFICATE) {
                // when using certificates, we also do not require to enter username and password

                val replacePairs = buildList {
                    // The certificate pairs come first, followed by a per-fragment wired UUID.
                    certReplacePairs.forEach { add(it) }
                    add("<!-- wired_uuid -->" to UUID.randomUUID().toString())
                }

                profileConnection += networkProvider.fillTemplate(
                    OS.MACOS,
                    "wired_cert_part_anyethernet",
                    replacePairs
                )
            }
        } else if (profile.networkConnection == NetworkConnection.WIFI) {
            if (profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {
                // The same username check as the wired case; it runs once per Wi-Fi profile,
                // before any of its SSIDs are filled.
                if (userName.isNullOrEmpty()) return Error("could not get username from AuthenticationStore")

                // Each SSID yields its own fragment, so a profile with three SSIDs appends three
                // fragments.
                profile.ssids.forEach { ssid ->
                    val pairs = listOf(
                        "<!-- realm -->" to profile.realm,
                        "<!-- user_name -->" to "$userName@${profile.realm}.ethz.ch",
                        "<!-- user_password -->" to (userNetworkPassword?.concatToString() ?: ""),
                        "<!-- ssid -->" to ssid.ssid,
                        "<!-- ssid_uuid -->" to ssid.uuid,
                        "<!-- ssid_identifier -->" to ssid.identifier,
                        "<!-- ssid_display_name -->" to ssid.displayName,
                        "<!-- auto_connect -->" to "true",
                        "<!-- auto_connect -->" to "true"
                    )
                    // Fragments are concatenated in profile and SSID order with no separator
                    // between them.
                    profileConnection +=
                        networkProvider.fillTemplate(
                            OS.MACOS,
                            "wifi_userpass_part_ssid",
                            pairs
                        )
                }
            } else if (profile.authenticationMethod == AuthenticationMethod.CERTIFICATE) {
                // Certificate Wi-Fi fragments carry no user name or password, only the SSID fields
                // and the realm.
                profile.ssids.forEach { ssid ->
                    val pairs = listOf(
                        "<!-- realm -->" to profile.realm,
                        "<!-- ssid_uuid -->" to ssid.uuid,
                        "<!-- ssid_identifier -->" to ssid.identifier,
                        "<!-- ssid_display_name -->" to ssid.displayName,
                        "<!-- ssid -->" to ssid.ssid,
                        "<!-- auto_connect -->" to "true"
                    )
                    profileConnection +=
                        networkProvider.fillTemplate(
                            OS.MACOS,
                            "wifi_cert_part_ssid",
                            pairs
                        )
                }
            }
        }
    }

    // wrap profile connections and add them to global section
    val globalPairs = buildList {
        // The accumulated fragments fill the single part_connections placeholder of the global
        // template.
        add("<!-- part_connections -->" to profileConnection)
        add("<!-- profile_uuid -->" to UUID.randomUUID().toString())
        add("<!-- realm -->" to realm.realm)
        // certReplacePairs is empty unless a selected profile uses certificates, so the userpass
        // global template gets no certificate pairs.
        addAll(certReplacePairs)
    }

    val anyCertificate = realm.networkProfiles.filter { it.selected.value }
        .any { it.authenticationMethod == AuthenticationMethod.CERTIFICATE }
    // One certificate profile among the selection is enough to choose the certificate global
    // template for the whole profile.
    val globalSectionName = if (anyCertificate) "all_part_global_cert" else "all_part_global_userpass"

    // create final profile to install
    val profileGlobalSection = networkProvider.fillTemplate(
        OS.MACOS,
        globalSectionName,
        globalPairs
    )

    // Activate the Profile
    installNetworkProfile(profileGlobalSection)?.also { activateError ->
        log.error(activateError.message)
        // An installation error is logged and then wrapped. When installNetworkProfile returns
        // null, the elvis branch runs instead and returns null to signal success.
        return Error("Failed to install profile: ${activateError.message}")
    } ?: run {
        return null
    }
}
