/*
 * Resolves the realm for the kiss screen into the realm state. It takes the installed profile's
 * realm by name, or the store's kiss realm when no profile is installed.
 */
package ch.ethz.toolbox.ui.screen.kiss

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel

private suspend fun loadRealmForKiss(
    model: ProfileScreenModel,
    realm: MutableState<Realm?>,
    profileInstalled: State<ProfileInstalled?>
) {
    var newRealm: Realm? = when (profileInstalled.value?.realmName) {
        null -> model.realmStore.kissRealmOrNull()
        else -> model.realmStore.getRealmByName(profileInstalled.value?.realmName ?: return )
    }
    // A found realm is replaced by the result of enableProfilesForKiss, while a null lookup is
    // stored as null.
    newRealm?.let {
        newRealm = model.realmStore.enableProfilesForKiss(it)
    }
    realm.value = newRealm
}
