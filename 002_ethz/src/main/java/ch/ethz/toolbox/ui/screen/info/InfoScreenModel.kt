/*
 * Holds the stores and services the info screen reads and offers suspend helpers that run
 * network-manager queries on the IO dispatcher, turning failures into fallback values instead of
 * exceptions. A failed realm lookup yields the error text as the result, while a failed
 * certificate lookup is logged and yields an empty list. Certificate matching compares subject CNs
 * only.
 */
package ch.ethz.toolbox.ui.screen.info

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusStore
import ch.ethz.toolbox.plugin.software.sam.v1.SamStore
import ch.ethz.toolbox.version.VersionProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class InfoScreenModel(
    val eventBus: EventBus,
    val environment: EnvironmentStore,
    val networkManager: NetworkManager,
    val certificateStore: CertificateStore,
    val nessusStore: NessusStore,
    val samStore: SamStore,
    val clientLocalStore: ClientLocalStore,
    val clientRemoteStore: ClientRemoteStore,
    val versionProvider: VersionProvider
) : ScreenModel {
    val log: Logger = LoggerFactory.getLogger("InfoScreenModel")

    suspend fun realmInstalled(): String? {
        return withContext(Dispatchers.IO) {
            try {
                networkManager.realmInstalled()
            } catch (e: Exception) {
                // The message is returned as if it were the realm, so callers display the error
                // text in place of a realm name.
                e.message ?: "Unable to get installed realm"
            }
        }
    }

    suspend fun certsInstalled(): List<SystemStoreCert> {
        return withContext(Dispatchers.IO) {
            try {
                // A null result becomes an empty list, so callers never receive null.
                networkManager.certsInstalled() ?: emptyList()
            } catch (e: Exception) {
                log.error(e.message, e)
                emptyList()
            }
        }
    }

    /**
     * Exact, case-sensitive match on subject CN: a cert with CN "a" is active if any installed
     * cert has subjectCn "a"; an empty list gives false.
     */
    fun isCertificateActive(searchCert: Certificate, certList: List<SystemStoreCert>): Boolean {
        val searchCn = searchCert.subjectCN;
        certList.forEach {
            if (it.subjectCn == searchCn) {
                return true
            }
        }
        return false
    }

}
