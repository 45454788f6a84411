/*
 * Holds the screen-side logic for network certificates: guarding certificate actions, ordering
 * certificates and clearing certificate messages. Revoke and renew first run the ownership check,
 * which throws while toolboxV2Store reports an installation, and then pass straight to the
 * certificate service. Ordering calls the certificate manager on the IO dispatcher and turns the
 * returned id into a Long. Message cleanup reads the client id and the stored messages, deletes
 * this client's certificate messages through the messaging service, and then reads the store
 * again.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.messaging.MessagingService
import ch.ethz.toolbox.messaging.MessagingStore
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
    private val messagingStore: MessagingStore,
    private val messagingService: MessagingService,
    val toolboxV2Store: ToolboxV2Store,
) : ScreenModel {
    /**
     * Runs first in revokeCertificate and renewCertificate, so while toolboxV2Store.installed is
     * true the thrown exception stops them before the service is called.
     */
    private fun requireOwnership() {
        if (toolboxV2Store.installed) {
            throw Exception(
                "Network certificates on this device are managed by ETH Toolbox V2. " +
                "This ETH Toolbox no longer requests, renews or revokes certificates or installs network profiles.",
            )
        }
    }

    /**
     * Failures surface only as a plain Exception carrying a message, and the original exception
     * type is lost. The manager returns an error and an id as a pair, and a non-null error is
     * rethrown with its message. An id of "42" becomes 42L, while a non-numeric id throws
     * NumberFormatException, which is caught and rethrown the same way.
     */
    private suspend fun orderCertificate(realm: String, pkiOu: String): Long = withContext(Dispatchers.IO) {
        try {
            val (errOrder, certId) = certificateManager.orderCertificate(
                realmCleaned(realm),
                pkiOu
            )
            if (errOrder != null) throw Exception(errOrder.message)
            certId.toLong()
        } catch (t: Exception) {
            throw Exception(t.message ?: "Unable to request a certificate")
        }
    }

    suspend fun revokeCertificate(clientId: Long, certificateId: Long): List<Certificate>? {
        requireOwnership()
        return certificateService.revokeCertificate(clientId, certificateId)
    }

    suspend fun renewCertificate(clientId: Long, certificateId: Long, realm: String): Certificate? {
        requireOwnership()
        return certificateService.renewCertificate(clientId, certificateId)
    }

    // Deletes this client's certificate messages and returns the remaining stored messages.
    suspend fun deleteCertificateMessages() : List<Message> {
        // Throws a NullPointerException if no client id is stored, before any message is touched.
        val clientId = clientIdStore.clientId.get()!!.clientId
        val messages = messagingStore.messages.get()
        messages?.forEach { msg ->
            val (id, messageClientId, title) = msg
            // The match is a case-sensitive substring test, so "Certificate renewed" matches and
            // "certificate renewed" does not. Messages that belong to other clients are kept.
            if (title.contains("Certificate") && messageClientId == clientId)
                messagingService.deleteMessage(clientId, id)
        }
        // Reads the store again instead of returning the earlier snapshot, so the result shows
        // what the store holds after the deletions. Throws if the store holds null.
        return messagingStore.messages.get()!!
    }
    override fun onDispose() {
        super.onDispose()
    }
}
