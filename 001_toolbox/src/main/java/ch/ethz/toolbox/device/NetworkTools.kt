/*
 * Maps network profile identifiers and PKI organizational units to realm names. getRealmByProfile
 * tries a fixed sequence of naming patterns and returns the realm captured by the first that
 * matches; getOuByProfile chains it with a lookup in the realm store, and getRealmByOu searches
 * the store the other way. Both store lookups run on the IO dispatcher and give null when nothing
 * matches or the store returns no list.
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
    // The unauthenticated wired profile belongs to no realm
    if (profileIdentifier == LINUX_LAN_UNAUTHENTICATED_PROFILE_NAME) {
      return null
    }

    val realmPatternDetailled =
      Regex("ch\\.ethz\\.toolbox\\.certificate\\.(?<realm>[\\w-]+)\\.profile")
    val realmResultDetailled = realmPatternDetailled.find(profileIdentifier)
    if (realmResultDetailled != null) {
      // find matches anywhere in the identifier, so text before or after the pattern does not
      // prevent a match.
      return realmResultDetailled.groups["realm"]?.value
    }

    // All-in-One profiles
    val realmPatternAllInOne = Regex("ch\\.ethz\\.toolbox\\.(?<realm>[\\w-]+)\\.profile")
    val realmResultAllInOne = realmPatternAllInOne.find(profileIdentifier)
    if (realmResultAllInOne != null) {
      return realmResultAllInOne.groups["realm"]?.value
    }

    // Windows profiles, e.g. "ETH Toolbox research eduroam"
    val realmPatternWindowsWifi = Regex("ETH\\sToolbox\\s(?<realm>[\\w-]+)\\s(?<ssid>.+)")
    // For "ETH Toolbox research eduroam" the realm group takes "research" and the rest becomes the
    // SSID.
    val realmResultWindowsWifi = realmPatternWindowsWifi.find(profileIdentifier)
    if (realmResultWindowsWifi != null) {
      return realmResultWindowsWifi.groups["realm"]?.value
    }

    // Linux profiles, e.g. "ETH_Toolbox_research_wlp61s0_eduroam"
    val realmPatternLinuxWifi = Regex("ETH_Toolbox_(?<realm>[^_]+)_(?<interface>[^_]+)_(?<ssid>.+)")
    // For "ETH_Toolbox_research_wlp61s0_eduroam" the realm group stops at the first underscore and
    // yields "research".
    val realmResultLinuxWifi = realmPatternLinuxWifi.find(profileIdentifier)
    if (realmResultLinuxWifi != null) {
      return realmResultLinuxWifi.groups["realm"]?.value
    }

    val realmPatternLinuxWired = Regex("ETH_Toolbox_(?<realm>[^_]+)_(?<interface>[^_]+)")
    val realmResultLinuxWired = realmPatternLinuxWired.find(profileIdentifier)
    if (realmResultLinuxWired != null) {
      return realmResultLinuxWired.groups["realm"]?.value
    }

    // Reached when no pattern matches.
    return null
  }

  suspend fun getOuByProfile(profileIdentifier: String): String? {
    return withContext(Dispatchers.IO) {
      // If the profile gives no realm, a null realm is compared against each entry.
      val realm = getRealmByProfile(profileIdentifier)
      // The first entry whose realm matches wins; return@withContext leaves the block with its OU.
      realmStore.realms.get()?.forEach {
        if ((it.realm == realm)) {
          return@withContext it.pkiOu
        }
      }
      null
    }
  }

  suspend fun getRealmByOu(pkiOu: String): String? {
    return withContext(Dispatchers.IO) {
      // Returns the realm of the first entry with an equal OU, so duplicate OUs resolve to the
      // earliest entry.
      realmStore.realms.get()?.forEach {
        if ((it.pkiOu == pkiOu)) {
          return@withContext it.realm
        }
      }
      null
    }
  }
}
