/*
 * Keeps one ClientLocal record in a store from the secure store factory, at a file resolved by the
 * environment. Both writers read and then write under the same mutex, so these two methods cannot
 * interleave and drop each other's changes.
 */
package ch.ethz.toolbox.client.local

import ch.ethz.toolbox.backend.http.ClientLocal
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import io.github.xxfast.kstore.KStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClientLocalStore(environment: EnvironmentStore, secureStores: SecureStoreFactory) :
  AbstractStore() {

  val log: Logger = LoggerFactory.getLogger(ClientLocalStore::class.java)


  val clientLocal: KStore<ClientLocal>
  val m = Mutex(locked = false)


  init {

    val file = environment.resolveAbsolutePath2("client.local.json")
    val serializer = ClientLocal.serializer()

    // encrypted store; encryption is disabled in the TEST environment
    clientLocal = secureStores.store(
      file = file,
      serializer = serializer,
    )

    // -- Init

    log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
  }


  /**
   * Replaces the stored record but keeps the consent already stored; the incoming consent counts
   * only when nothing is stored yet.
   */
  suspend fun update(local: ClientLocal) {
    m.withLock {
      val result = clientLocal.get()
      if (result == null) {
        clientLocal.update { local }
      } else {
        clientLocal.set(local.copy(consent = result.consent))
      }
    }
  }


  suspend fun setConsent(consent: Boolean) {
    m.withLock {
      val result = clientLocal.get()
      // Does nothing while no record exists, so consent can be set only after update has stored
      // one.
      result?.let { clientLocal.set(it.copy(consent = consent)) }
    }
  }


}
