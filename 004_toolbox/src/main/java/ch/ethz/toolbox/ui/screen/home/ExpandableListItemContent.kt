/*
 * Renders one network-profile row of a lazy list by picking the profile at the given index and
 * passing ExpandableListItem a callback that stores the new selection state in that profile.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ch.ethz.toolbox.realm.NetworkProfile
import ch.ethz.toolbox.realm.Realm

@Composable
fun ExpandableListItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<NetworkProfile>,
    model: ProfileScreenModel,
    realm: Realm,
) {
    val nP = items[index]
    // Profiles 3 and 4 exclude each other: selecting one deselects the other
    val onSelectionChange: (Boolean) -> Unit = remember(nP, realm) {
        { selected ->
            nP.selected.value = selected
            if (nP.id == 3L)
                realm.networkProfiles.find { it.id == 4L }?.selected?.value = false
            else if (nP.id == 4L)
                realm.networkProfiles.find { it.id == 3L }?.selected?.value = false
        }
    }
    ExpandableListItem(model, nP, onSelectionChange)
}
