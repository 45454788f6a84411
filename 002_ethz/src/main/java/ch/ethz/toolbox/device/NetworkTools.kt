/*
 * Maps installed network profile identifiers to realm names and links realms to their PKI OU
 * values through the realm list held by RealmStore. getRealmByProfile tries a fixed sequence of
 * identifier patterns and returns the realm captured by the first one that matches. getOuByProfile
 * builds on it by looking that realm up in the store, and getRealmByOu does the reverse lookup.
 * Both store lookups run on Dispatchers.IO and return null when the store yields no list or no
 * entry matches.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkTools(
    private val realmStore: RealmStore,
) {

    fun getRealmByProfile(profileIdentifier: String): String? {
        // Matches identifiers like ch.ethz.toolbox.certificate.staff.profile and captures "staff";
        // word characters and hyphens exclude dots, so the realm is one segment.
        val realmPatternDetailled = Regex("ch\\.ethz\\.toolbox\\.certificate\\.(?<realm>[\\w-]+)\\.profile")
        val realmResultDetailled = realmPatternDetailled.find(profileIdentifier)
        if (realmResultDetailled != null) {
            return realmResultDetailled.groups["realm"]?.value
        }

        val realmPatternAllInOne = Regex("ch\\.ethz\\.toolbox\\.(?<realm>[\\w-]+)\\.profile")
        val realmResultAllInOne = realmPatternAllInOne.find(profileIdentifier)
        if (realmResultAllInOne != null) {
            return realmResultAllInOne.groups["realm"]?.value
        }

        // Windows Wi-Fi names: "ETH Toolbox staff eduroam" yields realm "staff", with the
        // remainder after the next whitespace taken as the SSID.
        val realmPatternWindowsWifi = Regex("ETH\\sToolbox\\s(?<realm>[\\w-]+)\\s(?<ssid>.+)")
        val realmResultWindowsWifi = realmPatternWindowsWifi.find(profileIdentifier)
        if (realmResultWindowsWifi != null) {
            return realmResultWindowsWifi.groups["realm"]?.value
        }

        val realmPatternLinuxWifi = Regex("ETH_Toolbox_(?<realm>[^\\u005F]+)_(?<interface>[^\\u005F]+)_(?<ssid>.+)")
        val realmResultLinuxWifi = realmPatternLinuxWifi.find(profileIdentifier)
        if (realmResultLinuxWifi != null) {
            return realmResultLinuxWifi.groups["realm"]?.value
        }

        // Wired names have no SSID part, e.g. "ETH_Toolbox_staff_eth0" gives "staff".
        val realmPatternLinuxWired = Regex("ETH_Toolbox_(?<realm>[^\\u005F]+)_(?<interface>[^\\u005F]+)")
        val realmResultLinuxWired = realmPatternLinuxWired.find(profileIdentifier)
        if (realmResultLinuxWired != null) {
            return realmResultLinuxWired.groups["realm"]?.value
        }

        return null
    }

    /**
     * Resolves the realm from the identifier first, then returns the pkiOu of the matching store
     * entry.
     */
    suspend fun getOuByProfile(profileIdentifier: String): String? = withContext(Dispatchers.IO) {
        val realm = getRealmByProfile(profileIdentifier)
        val realms = realmStore.realms.get() ?: return@withContext null
        val realmConfig = realms.find { it.realm == realm } ?: return@withContext null
        return@withContext realmConfig.pkiOu
    }

    /**
     * Returns the realm of the first entry whose pkiOu equals the argument, so duplicate OUs
     * resolve to whichever entry comes first.
     */
    suspend fun getRealmByOu(pkiOu: String): String? = withContext(Dispatchers.IO) {
        val realms = realmStore.realms.get() ?: return@withContext null
        val realmConfig = realms.find { it.pkiOu == pkiOu } ?: return@withContext null
        return@withContext realmConfig.realm
    }
}
