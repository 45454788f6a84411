package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import ch.ethz.toolbox.realm.Realm

/**
 * Automatically selects the last connected realm.
 * Only selects if no realm is currently selected and the last connected realm exists.
 *
 * @param realmSelected Mutable state holding the name of the selected realm
 * @param realmList List of available realms
 * @param lastConnectedRealm State holding the name of the last connected realm
 */
internal fun selectLastConnectedRealm(
    realmSelected: MutableState<String>,
    realmList: MutableState<List<Realm>>,
    lastConnectedRealm: State<String?>
) {
    // If no realm is selected, and we have a last connected realm, select it automatically.
    if (realmSelected.value.isBlank() && lastConnectedRealm.value != null) {
        // Check if the last connected realm is actually in the realm list
        if (realmList.value.any { it.realm == lastConnectedRealm.value }) {
            // The enclosing check already ruled out null for this state. A selection that is
            // already set is never overwritten, and a last realm missing from the list is left
            // unselected.
            realmSelected.value = lastConnectedRealm.value!!
        }
    }
}
