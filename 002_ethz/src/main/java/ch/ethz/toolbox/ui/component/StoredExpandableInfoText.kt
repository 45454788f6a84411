/*
 * Persists which InfoText values the user has marked as read (collapsed) in an info-texts.json
 * store from SecureStoreFactory, with caching enabled. Each mark method runs one update on that
 * store: a missing stored status is treated as an empty set, the InfoText values are added or
 * removed, and the existing status instance is returned when the set comes out unchanged.
 */
package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import io.github.xxfast.kstore.KStore
import org.slf4j.LoggerFactory

class StoredExpandableInfoText(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory
) : AbstractStore() {

  private val log = LoggerFactory.getLogger(javaClass)

  /**
   * With a null default the store holds null until the first write, so every update below starts
   * from an empty status in that case.
   */
  val storedExpandableInfoText: KStore<StoredInfoTextsStatus> =
      secureStores.store(
          file = environment.resolveAbsolutePath2("info-texts.json"),
          serializer = StoredInfoTextsStatus.serializer(),
          default = null,
          enableCache = true)

  init {
    log.info("${javaClass} init on thread: {}", Thread.currentThread().name)
  }

  suspend fun markAsRead(infoText: InfoText) {
    storedExpandableInfoText.update { storedInfoTextsStatus ->
      val status = storedInfoTextsStatus ?: StoredInfoTextsStatus(collapsedTexts = emptySet())
      val newSet = status.collapsedTexts + infoText
      // Keep the existing instance when nothing changed
      if (newSet == status.collapsedTexts) status else status.copy(collapsedTexts = newSet)
    }
  }

  suspend fun markAsReadAll(infoTexts: Collection<InfoText>) {
    storedExpandableInfoText.update { storedInfoTextsStatus ->
      val status = storedInfoTextsStatus ?: StoredInfoTextsStatus(collapsedTexts = emptySet())
      // Example: stored {A} merged with [A, B] gives {A, B} and a copied status; merged with [A]
      // alone gives {A}, equal to the stored set, so the status is kept as is.
      val merged = status.collapsedTexts + infoTexts
      if (merged == status.collapsedTexts) status else status.copy(collapsedTexts = merged)
    }
  }

  suspend fun markAsUnread(infoText: InfoText) {
    storedExpandableInfoText.update { storedInfoTextsStatus ->
      val status = storedInfoTextsStatus ?: StoredInfoTextsStatus(collapsedTexts = emptySet())
      // Removing an InfoText that is not in the set leaves the contents unchanged.
      val newSet = status.collapsedTexts.minus(infoText)
      if (newSet === status.collapsedTexts) status else status.copy(collapsedTexts = newSet)
    }
  }
}
