package ch.ethz.toolbox.realm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.NetworkTools
import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import io.github.xxfast.kstore.KStore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.builtins.ListSerializer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RealmStore(environment: EnvironmentStore, secureStores: SecureStoreFactory) : AbstractStore() {
    val log: Logger = LoggerFactory.getLogger(this.javaClass)

    // Encrypted store of all realms, kept in realms.json
    val realms: KStore<List<Realm>> = secureStores.store(
        environment.resolveAbsolutePath2("realms.json"),
        ListSerializer(Realm.serializer())
    )

    // Completed once the realm store has been populated after launch
    private val firstRunUpdated = CompletableDeferred<Unit>()

    // Func: call this as soon as a store update happened after launch! -> all blocked calls will be released!
    fun markFirstRunUpdated() {
        if (!firstRunUpdated.isCompleted) {
            firstRunUpdated.complete(Unit)
        }
    }

    // Func: for all coroutines that needs to wait for a realms store update!
    suspend fun awaitFirstRunUpdated() {
        // If the store already has content, release the waiters right away
        if (!firstRunUpdated.isCompleted) {
            try {
                // An empty or null store does not release the waiters. They stay suspended until
                // setRealms or markFirstRunUpdated runs, and if neither runs they wait forever.
                val existingRealmsInStore = realms.get()
                if (!existingRealmsInStore.isNullOrEmpty()) {
                    log.info("realms already exist (${existingRealmsInStore.size} realms), marking first run as updated")
                    markFirstRunUpdated()
                }
            } catch (e: Exception) {
                // fallback: still wait for explicit store update
                log.warn("failed to check for existing realms, will wait for update", e)
            }
        }
        firstRunUpdated.await() // suspends until the store has been updated
    }

    // Func: replaces the stored realms and releases all waiting readers
    suspend fun setRealms(realms: List<Realm>?) {
        this.realms.set(realms)
        // Waiters are released even when realms is null, so they must cope with a null store.
        markFirstRunUpdated() // Allow async readers to proceed once data is present
        log.info("realm store updated with ${realms?.size ?: "0"} realms")
    }

    // Returns the realm for KISS if the store holds exactly one realm and it is the staff or student realm
    suspend fun kissRealmOrNull(): Realm? {
        val allRealms = realms.get()
        if (allRealms?.isEmpty() == true) return null

        var singleRealmForKiss = allRealms?.singleOrNull { it.realm == "staff-net" || it.realm == "student-net" }
        // The result is non-null only when the store holds exactly one realm and it is staff-net
        // or student-net. [staff-net, other] returns null, and so does a null store.
        if (singleRealmForKiss == null || allRealms?.size != 1) return null

        return singleRealmForKiss
    }

    // Realm last selected by the user, shared globally
    val lastSelectedRealmGlobal: MutableState<String> = mutableStateOf("")
    fun setLastSelectedRealmGlobal(selectedRealm: String){ lastSelectedRealmGlobal.value = selectedRealm }

    // Preselects the network profiles of a KISS realm, depending on which profiles are enabled
    fun enableProfilesForKiss(realm: Realm): Realm {
        // The changes apply only when profiles 1 and 2 both exist. Profiles 3 and 4 must then
        // exist exactly once, or single throws. The realm passed in is changed in place and then
        // returned.
        if (realm.networkProfiles.singleOrNull{ it.id == 1L } != null) {
            if (realm.networkProfiles.singleOrNull { it.id == 2L } != null) {
                // When profile 2 is enabled, profiles 2 and 4 are selected and profiles 1 and 3
                // are cleared.
                if (realm.networkProfiles.single{ it.id == 2L }.enabled.value == true){
                    realm.networkProfiles.single{ it.id == 1L }.selected.value = false
                    realm.networkProfiles.single{ it.id == 2L }.selected.value = true
                    realm.networkProfiles.single{ it.id == 3L }.selected.value = false
                    realm.networkProfiles.single{ it.id == 4L }.selected.value = true
                }
                else if (realm.networkProfiles.single{ it.id == 1L }.enabled.value == true){
                    realm.networkProfiles.single{ it.id == 1L }.selected.value = true
                    realm.networkProfiles.single{ it.id == 2L }.selected.value = realm.networkProfiles.single{ it.id == 2L }.enabled.value
                    realm.networkProfiles.single{ it.id == 3L }.selected.value = true
                    realm.networkProfiles.single{ it.id == 4L }.selected.value = false
                }
                return realm
            }
        }
        return realm
    }

    // Realms usable for VPN: those without certificate auth, plus those matching the OU of a given certificate
    suspend fun getRealmsForVpn(certificates: List<SystemStoreCert>?): List<Realm>? {
        var tools = NetworkTools(this)
        val realmsSet = mutableSetOf<Realm>()

        // VPN realms that need no certificate are always available
        val allRealmsEnabledVpn = realms.get()?.filter { it.vpnEnabled }
        // A null vpnCertAuth does not count as false, so such realms are not added here.
        allRealmsEnabledVpn?.forEach{ if (it.vpnCertAuth == false) realmsSet.add(it) }

        // Without certificates, only the VPN realms that need no certificate are returned.
        if (certificates == null) return realmsSet.toList()

        // add the VPN realms matching a certificate's OU
        for (cert in certificates) {
            // A missing OU is looked up as an empty string.
            val realmByOu = tools.getRealmByOu(cert.subjectOu ?: "")
            val realmByName = getRealmByName(realmByOu ?: "")
            // A match by OU is added only if that realm is VPN-enabled. The set removes duplicates
            // when several certificates map to the same realm.
            if (realmByName != null && allRealmsEnabledVpn?.contains(realmByName) == true) {
                realmsSet.add(realmByName)
            }
        }

        return realmsSet.toList()
    }
    /**
     * If several realms share a name, the first one wins.
     */
    suspend fun getRealmByName(name: String): Realm? {
        return realms.get()?.firstOrNull { it.realm == name }
    }

    val actualConnectedRealmsByIp: MutableState<List<String>> = mutableStateOf(listOf<String>())

    init {
        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
    }
}
