/*
 * Screen model for a certificate screen that holds stores, services and UI settings. Renewal
 * orders a new certificate through the certificate manager on the IO dispatcher, then revokes the
 * old one through the certificate service.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.realm.realmCleaned
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.ManualApprovalComponents

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CertificateScreenModel(
    private val certificateManager: AllCertificateManager,
    val profileStore: ProfileStore,
    val realmStore: RealmStore,
    val certificateStorage: CertificateStore,
    private val certificateService: CertificateService,
    val clientLocalStore: ClientLocalStore,
    val clientIdStore: ClientIdStore,
    val eventBus: EventBus,
    val manualApprovalComponents: ManualApprovalComponents,
    val windowSettings: WindowSettings,
) : ScreenModel {

    /**
     * Passes the realm through realmCleaned before ordering and returns the new certificate id.
     */
    private suspend fun orderCertificate(realm: String, pkiOu: String): Long {
        return withContext(Dispatchers.IO) {
            try {
                val (errOrder, certId) = certificateManager.orderCertificate(realmCleaned(realm), pkiOu)
                // The manager answers with an error and id pair, and a non-null error becomes a
                // thrown exception.
                if (errOrder != null) {
                    throw Exception(errOrder.message)
                } else {
                    certId
                }
            } catch (e: Exception) {
                // Rewraps every failure, including the error thrown just above, as a plain
                // Exception that keeps only the message, with a default text when the message is
                // null.
                throw Exception(e.message ?: "Unable to request a certificate")
            }
        }
    }

    /**
     * Delegates straight to the service and returns whatever list it gives back.
     */
    suspend fun revokeCertificate(clientId: Long, certificateId: Long): List<Certificate> {
        return certificateService.revokeCertificate(clientId, certificateId)
    }

    suspend fun renewCertificate(
        clientId: Long,
        certificateId: Long,
        realm: String,
        pkiOu: String
    ) {
        // Orders before revoking, so if ordering fails (it throws) the old certificate stays
        // valid. The new id and the returned list are both discarded.
        orderCertificate(realm, pkiOu)

        revokeCertificate(clientId, certificateId)
    }

    override fun onDispose() {
        super.onDispose()
    }
}
