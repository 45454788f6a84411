/*
 * Backs the profile screen with suspend helpers that read and update stores, switch the device to
 * a realm and clear certificate messages. A realm switch goes through switchToRealm, which stops
 * with an Error when ToolboxV2Store reports an install and otherwise hands the work to
 * NetworkManager on the IO dispatcher; postSwitchToRealm then runs the follow-up tasks for the
 * same realm. realmUpdating emits RealmsUpdate on the event bus and, a second later, bumps
 * realmsUpdateTrigger so collectors of that flow see a new value. Status icons are pure mappings
 * from connection state. Refresh wraps task triggers so failures come back as Err while
 * cancellation still propagates.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Pending
import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.backend.http.ClientLocal
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.event.CertificateUpdate
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.RealmsUpdate
import ch.ethz.toolbox.messaging.MessagingService
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStatusUpdaterTask
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import ch.ethz.toolbox.plugin.network.certificate.v1.getCertificateByRealm
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.realm.NetworkProfileMetadata
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmMetadata
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.realm.RealmsRefresherTask
import ch.ethz.toolbox.realm.RealmsMetadataStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.ManualApprovalComponents
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.navigator.Navigator
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The two task parameters are not kept as properties; they are reachable only through the lambdas
 * captured by refreshRealms and refreshCertificates.
 */
class ProfileScreenModel(
    val userStore: AuthenticationStore,
    val eventBus: EventBus,
    val realmStore: RealmStore,
    val profileStore: ProfileStore,
    val clientLocalStore: ClientLocalStore,
    val realmMetadataStore: RealmsMetadataStore,
    val networkManager: NetworkManager,
    val navigator: Navigator,
    val manualApprovalComponents: ManualApprovalComponents,
    private val certificateStore: CertificateStore,
    private val certificateTools: CertificateTools,
    private val radiusService: RadiusService,
    val windowSettings: WindowSettings,
    private val clientIdStore: ClientIdStore,
    private val messagingStore: MessagingStore,
    private val messagingService: MessagingService,
    val toolboxV2Store: ToolboxV2Store,
    val storedExpandableInfoText: StoredExpandableInfoText,
    val configurationManager: ConfigurationManager,
    realmsRefresherTask: RealmsRefresherTask,
    certificateStatusUpdaterTask: CertificateStatusUpdaterTask
) : ScreenModel {

    val log: Logger = LoggerFactory.getLogger(javaClass)

    // The profile screen fetches the realms and then this client's certificates again when the
    // selected realm has no valid certificate, without waiting for the tasks' next run.
    val refreshRealms = Refresh<Unit> { realmsRefresherTask.invokeDebounced(RealmsUpdate) }
    /**
     * Callers must pass a Pair of the client and an optional realm list to run, but the step only
     * triggers the certificate task with CertificateUpdate.
     */
    val refreshCertificates =
        Refresh<Pair<ClientLocal, List<Realm>?>> { certificateStatusUpdaterTask.invokeDebounced(CertificateUpdate) }

    /**
     * The counter carries no meaning beyond changing: StateFlow drops a value equal to the current
     * one, so each increment is what makes observers fire.
     */
    private val _realmsUpdateTrigger = MutableStateFlow<Int>(0)
    val realmsUpdateTrigger: StateFlow<Int> = _realmsUpdateTrigger.asStateFlow()

    suspend fun realmUpdating() {
        eventBus.emit(RealmsUpdate, true)
        // give listeners time to process the update before triggering a refresh
        delay(1.toDuration(DurationUnit.SECONDS))
        // For example 0 becomes 1, a different value, so the flow emits once per call.
        _realmsUpdateTrigger.value += 1
    }

    suspend fun switchToRealm(
        realm: Realm,
        networkPassword: CharArray?,
        linuxPasswordStore: LinuxPasswordStore = LinuxPasswordStore.SYSTEM_KEYRING
    ): Error? {
        // return@withContext leaves only the lambda, so the Error becomes the result of
        // switchToRealm and NetworkManager is never called.
        return withContext(Dispatchers.IO) {
            if (toolboxV2Store.installed) {
                log.info("not installing profile for realm ${realm.realm}: ETH Toolbox V2 is installed")
                return@withContext Error("Network certificates on this device are managed by ETH Toolbox V2. This ETH Toolbox no longer requests, renews or revokes certificates or installs network profiles.")
            }
            // Otherwise NetworkManager's result is returned unchanged, using SYSTEM_KEYRING as the
            // password store unless the caller passes another.
            networkManager.switchToRealm(realm, networkPassword, linuxPasswordStore)
        }
    }

    suspend fun postSwitchToRealm(realm: Realm): Set<FailedPostTasks>? {
        return withContext(Dispatchers.IO) {
            networkManager.postSwitchToTasks(realm)
        }
    }

    /**
     * Upserts metadata by realm id: a missing store reads as an empty list, so the first call
     * writes a one-entry list.
     */
    suspend fun updateRealmMetadataStore(realmSelected: Realm) {
        var realmMetadataList = realmMetadataStore.realmsMetadata.get() ?: emptyList()
        val realmMetadataFound = realmMetadataList.find { it.id == realmSelected.id }

        when {
            // A new entry copies the realm name and, for each network profile, its id, name and
            // current selected value.
            realmMetadataFound == null -> {
                realmMetadataList = realmMetadataList + listOf(
                    RealmMetadata(
                        realmSelected.id,
                        realmSelected.realm,
                        realmSelected.networkProfiles.map {
                            NetworkProfileMetadata(it.id, it.name, it.selected.value)
                        }
                    )
                )
            }

            // Matching entries are mutated in place, so the list itself stays the same object;
            // every entry with that id is overwritten, not just the first.
            realmMetadataFound != null -> {
                for (metaData in realmMetadataList) {
                    if (metaData.id == realmSelected.id) {
                        metaData.realm = realmSelected.realm
                        metaData.networkProfiles =
                            realmSelected.networkProfiles.map {
                                NetworkProfileMetadata(it.id, it.name, it.selected.value)
                            }
                    }
                }
            }
        }
        // Both branches write the whole list back, which is what persists the in-place changes as
        // well.
        realmMetadataStore.setRealmsMetadata(realmMetadataList)
    }

    suspend fun storeSelectedRealm(windowsWiredUsernameRealmNameFallback: String) {
        withContext(Dispatchers.IO) {
            // The first two arguments are passed as null; only the fallback string carries a
            // value.
            profileStore.setProfileInstalled(null, null, windowsWiredUsernameRealmNameFallback)
        }
    }

    /**
     * False when the container is null or empty or holds no certificate for the realm; otherwise
     * CertificateTools decides whether the found certificate is ready to use.
     */
    suspend fun hasValidCertificate(realm: String): Boolean {
        val allCerts = certificateStore.certificateContainer.get()
        if (allCerts.isNullOrEmpty()) {
            return false
        } else {
            val foundCertByRealm = getCertificateByRealm(allCerts, realm)
            if (foundCertByRealm != null) {
                return certificateTools.isCertificateReadyToUse(foundCertByRealm)
            }
        }
        return false
    }

    /**
     * A null result means the password is correct; the two messages let the caller tell a wrong
     * password from a check that could not run.
     */
    suspend fun checkNetworkPassword(password: CharArray): Error? {
        return try {
            val result = radiusService.checkPassword(password)
            if (result.passwordCorrect) null
            else
                Error("The password you entered was incorrect. \nPlease try again")
        } catch (e: Exception) {
            // Any exception from the RADIUS call is logged and turned into the retry-later Error
            // instead of being thrown.
            log.error(e.message, e)
            Error("The password could not be verified. \nPlease try again later")
        }
    }

    fun profileStatusIcon(realmInstalled: String?, actualConnectedRealms: List<String>): ProfileStatusIcon {
        return when {
            // The connected list holds non-null strings, so a null realmInstalled never matches
            // and falls to UNINSTALLED; with realmInstalled "a", ["a"] gives CONNECTED and ["b"]
            // gives INSTALLED.
            actualConnectedRealms.contains(realmInstalled) -> {
                ProfileStatusIcon(ProfileStatus.CONNECTED, Icons.Default.Check)
            }

            realmInstalled != null -> {
                ProfileStatusIcon(ProfileStatus.INSTALLED, Icons.Outlined.Pending)
            }

            else -> {
                ProfileStatusIcon(ProfileStatus.UNINSTALLED, Icons.Default.Close)
            }
        }
    }

    /**
     * Same icons as the profile status: connected, ready to connect, or not set up.
     */
    fun vpnStatusIcon(vpnReadyToConnect: Boolean, vpnConnected: Boolean): ProfileStatusIcon {
        // vpnConnected is checked first, so a connected VPN shows CONNECTED even when
        // vpnReadyToConnect is false.
        return when {
            vpnConnected -> ProfileStatusIcon(ProfileStatus.CONNECTED, Icons.Default.Check)
            vpnReadyToConnect -> ProfileStatusIcon(ProfileStatus.INSTALLED, Icons.Outlined.Pending)
            else -> ProfileStatusIcon(ProfileStatus.UNINSTALLED, Icons.Default.Close)
        }
    }

    suspend fun deleteCertificateMessages(): List<Message> {
        // Throws if no client id is stored yet.
        val clientId = clientIdStore.clientId.get()!!.clientId
        val list = messagingStore.messages.get()
        list?.forEach {
            // Destructuring takes the first three components of the message: its id, the client id
            // it belongs to, and its title.
            val (id, messageClientId, title) = it
            // The match is case-sensitive and needs both a title containing "Certificate" and this
            // client's id, so other clients' messages are left alone.
            if (title.contains("Certificate") && messageClientId == clientId) {
                messagingService.deleteMessage(clientId, id)
            }
        }
        // The store is read again after deleting and throws if it holds no list.
        return messagingStore.messages.get()!!
    }

    /**
     * Adds nothing beyond the default ScreenModel disposal.
     */
    override fun onDispose() {
        super.onDispose()
    }
}

/**
 * One refresh step: [run] gives Ok once [step] has run, or Err with the exception that stopped it.
 */
class Refresh<in I>(private val step: suspend (I) -> Unit) {
    /**
     * CancellationException is rethrown so a cancelled coroutine stays cancelled instead of
     * reporting Err; any other exception from step becomes Err(e), and a normal return gives
     * Ok(Unit).
     */
    suspend fun run(input: I): Result<Unit, Exception> = try {
        Ok(step(input))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Err(e)
    }
}
