package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.realm.Realm

// Reads the KISS realm from the model's realm store.
suspend fun loadKissRealm(
    kissRealm: MutableState<Realm?>,
    model: ProfileScreenModel
) {

    // Update KISS realm information from screen model.
    kissRealm.value = model.realmStore.kissRealmOrNull()

}
