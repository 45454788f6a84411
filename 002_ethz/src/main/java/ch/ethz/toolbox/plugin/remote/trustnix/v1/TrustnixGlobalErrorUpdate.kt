/*
 * Copies the store's current global error into the given state once per call; later changes are
 * not observed.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState

private fun trustnixGlobalErrorUpdate(globalError: MutableState<Error?>, model: TrustnixScreenModel) {
    globalError.value = model.trustnixStore.globalError.value
}
