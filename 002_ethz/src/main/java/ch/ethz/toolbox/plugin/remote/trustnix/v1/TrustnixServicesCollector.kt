/*
 * Mirrors each emitted configuration into Compose state: the service list is replaced wholesale
 * and the switch-all flag copied.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

class TrustnixServicesCollector(
    val trustnixServices: SnapshotStateList<TrustnixServiceAvailable>,
    val switchAllFavoritesDelegate: MutableState<Boolean>,
) : FlowCollector<TrustnixConfiguration?> {
    override suspend fun emit(config: TrustnixConfiguration?) {
        // A null configuration or service list keeps the previous list, while the flag below falls
        // back to false.
        config?.services?.let {
            trustnixServices.clear()
            trustnixServices.addAll(it)
        }

        switchAllFavoritesDelegate.value = config?.switchAllFavorites ?: false
    }
}
