/*
 * Keeps one ClientLocal value in a JSON file under the environment's path; update replaces it but
 * preserves the stored consent, and setConsent changes only consent, doing nothing while no value
 * is stored.
 */
package ch.ethz.toolbox.client.local

import ch.ethz.toolbox.backend.http.ClientLocal
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClientLocalStore(environment: EnvironmentStore) : AbstractStore() {
  val log: Logger = LoggerFactory.getLogger(ClientLocalStore::class.java)

  val clientLocal: KStore<ClientLocal> =
    storeOf(file = environment.resolveAbsolutePath("client.local.json"), json = serializer)
  /**
   * Held by update and setConsent so each get-then-set pair runs without the other interleaving.
   */
  val m = Mutex()

  init {
    log.info("$javaClass init on thread: {}", Thread.currentThread().name)
  }

  suspend fun update(local: ClientLocal): Unit = m.withLock {
    val currentValue = clientLocal.get()
    // Only this first write takes consent from local; later, consent changes only through
    // setConsent.
    if (currentValue == null) {
      clientLocal.update { local }
    } else {
      // Update everything except for the consent.
      clientLocal.set(local.copy(consent = currentValue.consent))
    }
  }

  suspend fun setConsent(consent: Boolean): Unit = m.withLock {
    clientLocal.get()?.let {
      clientLocal.set(it.copy(consent = consent))
    }
  }
}
