/*
 * Backs the Trustnix screen by turning store updates into flows for the UI and passing user
 * actions on to the stores. Certificates, realms, the selected realm and the environment badge
 * each come from mapping a store's update flow, so they re-emit whenever that store changes.
 * Certificate requests do their lookup and order on Dispatchers.IO and return an error text, with
 * null meaning success.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.isUsableAt
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class TrustnixScreenModel(
    val userStore: AuthenticationStore,
    val trustnixStore: TrustnixStore,
    val windowSettings: WindowSettings,
    val toolboxV2Store: ToolboxV2Store,
    private val environmentStore: EnvironmentStore,
    private val certificateStore: CertificateStore,
    private val realmStore: RealmStore,
    private val certificateManager: AllCertificateManager,
) : ScreenModel {

    /**
     * The time is read once per emission, so a certificate that expires later stays listed until
     * the store emits again. A null container map yields an empty list.
     */
    val availableCerts: Flow<List<Certificate>> = certificateStore.certificateContainer.updates.map { containers ->
        val now = Clock.System.now()
        containers?.values?.flatMap { container ->
            container.clientCertificates.filter { it.isUsableAt(now) }
        } ?: emptyList()
    }

    val selectedCertRealm: Flow<String?> = trustnixStore.configuration.updates.map { it?.selectedCertRealm }

    /**
     * Only realms with a non-blank pkiOu are offered, since requestCertificate passes that value
     * to the order.
     */
    val availableRealmsForRequest: Flow<List<Realm>> =
        realmStore.realms.updates.map { realms -> realms?.filter { it.pkiOu.isNotBlank() } ?: emptyList() }

    /**
     * The preference is staff-net, then student-net, then the first realm. For example, [guest,
     * student-net] gives student-net, [guest] gives guest and an empty list gives null.
     */
    fun suggestedRealmForRequest(realms: List<Realm>): String? {
        val names = realms.map { it.realm }
        return when {
            "staff-net" in names -> "staff-net"
            "student-net" in names -> "student-net"
            else -> names.firstOrNull()
        }
    }

    suspend fun selectCertificate(realm: String?) {
        trustnixStore.selectCertificateRealm(realm)
    }

    suspend fun requestCertificate(realmName: String): String? {
        // When Toolbox V2 is installed, nothing is ordered and a fixed message is returned.
        if (toolboxV2Store.installed) return "ETH Toolbox V2 verwaltet die Zertifikate."
        val realm = withContext(Dispatchers.IO) { realmStore.getRealmByName(realmName) }
            ?: return "Realm \"$realmName\" nicht gefunden."
        // Only the first component of the order result is used.
        val (error, _) = try {
            withContext(Dispatchers.IO) { certificateManager.orderCertificate(realmName, realm.pkiOu) }
        } catch (e: Exception) {
            // the certificate service throws on a failed request
            return e.message ?: "Unable to request a certificate"
        }
        // A null error means the order succeeded, so null is returned.
        return error?.message
    }

    suspend fun setServiceStartupState(service: TrustnixServiceAvailable, requestAccess: Boolean) {
        // Without a signed-in user, the call returns without changing any state. switchFavorites
        // applies the same check.
        userStore.auth.value?.user ?: return
        trustnixStore.setRequestState(service, requestAccess)
    }

    suspend fun toggleFavorite(service: TrustnixServiceAvailable) {
        trustnixStore.toggleFavorite(service)
    }

    suspend fun switchFavorites(switchTo: Boolean) {
        userStore.auth.value?.user ?: return
        trustnixStore.switchFavorites(switchTo)
    }

    /**
     * Compact env indicator for the service list:
     *  - `null` when no non-production env is active
     *  - the capitalized env name for a single active non-production env
     *  - the short labels of all active envs joined by `"+"` otherwise
     */
    val environmentBadge: Flow<String?> = environmentStore.userEnv.updates.map { setting ->
        val eff = environmentStore.effective(setting)
        val active = eff.activeTrustnixConfigs().map { it.env }
        val nonProd = active.filter { it != EnvironmentType.PRODUCTION }
        when {
            nonProd.isEmpty() -> null
            // Because nonProd is not empty, the single active env here is non-production. For
            // example, [TEST] gives "Test", while [PRODUCTION, TEST] is joined with "+".
            active.size == 1 -> active.first().name.lowercase().replaceFirstChar { it.uppercase() }
            else -> active.joinToString("+") { trustnixEnvShortLabel(it) }
        }
    }
}
