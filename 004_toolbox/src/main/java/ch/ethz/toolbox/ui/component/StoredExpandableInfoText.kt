/*
 * Persists the set of InfoText values the user has collapsed, through a cached KStore backed by
 * info-texts.json under the environment's resolved path. Each mark method runs an update on that
 * store. The update treats a missing stored value as an empty set and returns the previous value
 * when nothing would change.
 */
package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keep track whether an InfoText was already expanded.
 */
class StoredExpandableInfoText(
    environment: EnvironmentStore
) : AbstractStore() {

    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * The default is null, so before the first write, reads give null and every update lambda
     * starts from an empty StoredInfoTextsStatus.
     */
    val storedExpandableInfoText: KStore<StoredInfoTextsStatus> = storeOf(
        file = environment.resolveAbsolutePath("info-texts.json"),
        default = null,
        enableCache = true,
        json = serializer
    )

    init {
        log.info("$javaClass init on thread: {}", Thread.currentThread().name)
    }

    suspend fun markAsRead(infoText: InfoText) {
        storedExpandableInfoText.update { prevInfoTextsStatus ->
            (prevInfoTextsStatus ?: StoredInfoTextsStatus(emptySet())).let { prev ->
                if (!prev.collapsedTexts.contains(infoText)) {
                    prev.copy(
                        collapsedTexts = prev.collapsedTexts + infoText
                    )
                } else prev
            }
        }
    }

    suspend fun markAsReadAll(infoTexts: Collection<InfoText>) {
        storedExpandableInfoText.update { prevInfoTextsStatus ->
            (prevInfoTextsStatus ?: StoredInfoTextsStatus(emptySet())).let { prev ->
                val merged = prev.collapsedTexts + infoTexts
                // Union with texts that are all present already yields an equal set, so this value
                // comparison detects that nothing new was added, as with an empty collection.
                if (merged != prev.collapsedTexts) {
                    prev.copy(
                        collapsedTexts = merged
                    )
                } else prev
            }
        }
    }

    suspend fun markAsUnread(infoText: InfoText) {
        storedExpandableInfoText.update { prevInfoTextsStatus ->
            (prevInfoTextsStatus ?: StoredInfoTextsStatus(emptySet())).let { prev ->
                val newSet = prev.collapsedTexts - infoText
                if (newSet !== prev.collapsedTexts) {
                    prev.copy(
                        collapsedTexts = newSet
                    )
                } else prev
            }
        }
    }
}
