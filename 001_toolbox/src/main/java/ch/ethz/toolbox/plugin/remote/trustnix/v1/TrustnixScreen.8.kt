/*
 * Wraps reads and writes of Compose State and MutableState holders that the caller passes in, and
 * launches short coroutines that push favorite changes to TrustnixScreenModel. The helpers keep no
 * state of their own: every value lives in the holder given as an argument, so a write through a
 * setter reaches any composable that reads that same holder. The favorite helpers return at once
 * and do their work later inside coroutineScope. The progress helpers turn a stored count into a
 * fraction of a total.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Small state accessors and launch helpers used by the certificate, status,
// services and countdown sections of the screen.
class TrustnixScreen : Screen {

    private fun setRequestSuccess(requestSuccess: MutableState<Boolean>, value: Boolean) {
        requestSuccess.value = value
    }

    /**
     * Getters that take a plain State only read, while the request realm uses MutableState because
     * it also has a setter.
     */
    private fun getAvailableCerts(availableCerts: State<List<Certificate>>): List<Certificate> {
        return availableCerts.value
    }

    private fun getSelectedRealm(selectedRealm: State<String>): String {
        return selectedRealm.value
    }

    private fun getAvailableRealms(availableRealms: State<List<Realm>>): List<Realm> {
        return availableRealms.value
    }

    private fun getSelectedRequestRealm(selectedRequestRealm: MutableState<String>): String {
        return selectedRequestRealm.value
    }

    private fun setSelectedRequestRealm(selectedRequestRealm: MutableState<String>, value: String) {
        selectedRequestRealm.value = value
    }

    private fun getZoneFwDone(zoneFwDone: MutableState<Int>): Int {
        return zoneFwDone.value
    }

    private fun setZoneFwDone(zoneFwDone: MutableState<Int>, value: Int) {
        zoneFwDone.value = value
    }

    private fun getZoneFwTotal(zoneFwTotal: MutableState<Int>): Int {
        return zoneFwTotal.value
    }

    private fun setZoneFwTotal(zoneFwTotal: MutableState<Int>, value: Int) {
        zoneFwTotal.value = value
    }

    private fun getSwitchAllFavorites(switchAllFavorites: MutableState<Boolean>): Boolean {
        return switchAllFavorites.value
    }

    private fun setSwitchAllFavorites(switchAllFavorites: MutableState<Boolean>, value: Boolean) {
        switchAllFavorites.value = value
    }

    /**
     * The new value comes from the stored flag rather than the argument, and it is read when the
     * coroutine runs. The model is updated first, so the flag only flips after setAllFavorites
     * returns.
     */
    private fun toggleAllFavorites(coroutineScope: CoroutineScope, model: TrustnixScreenModel, switchAllFavorites: MutableState<Boolean>,it: Boolean) {
        coroutineScope.launch {
            val newValue = !getSwitchAllFavorites(switchAllFavorites)
            model.setAllFavorites(newValue)
            setSwitchAllFavorites(switchAllFavorites, newValue)
        }
    }

    /**
     * Runs toggleFavorite for this one service inside coroutineScope, so the call returns before
     * the model changes.
     */
    private fun serviceItemFavoriteChanged(coroutineScope: CoroutineScope, service: TrustnixServiceAvailable, model: TrustnixScreenModel, it: Boolean) {
        coroutineScope.launch(
        ) {
            model.toggleFavorite(service)
        }
    }

    private fun getCurrentProgress(currentProgress: MutableState<Int>): Int {
        return currentProgress.value
    }

    private fun setCurrentProgress(currentProgress: MutableState<Int>, value: Int) {
        currentProgress.value = value
    }

    /**
     * Float division: 15 of 60 seconds gives 0.25, and a totalSeconds of 0 yields infinity or NaN
     * instead of throwing.
     */
    private fun progressFraction(totalSeconds: Int, currentProgress: MutableState<Int>): Float {
        return getCurrentProgress(currentProgress).toFloat() / totalSeconds
    }

    // Draw callback for the progress indicator; intentionally draws nothing extra
    private fun noOpDrawScope(drawScope: DrawScope) {
    }
}
