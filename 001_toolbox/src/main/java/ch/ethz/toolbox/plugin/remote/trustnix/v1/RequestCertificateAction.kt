/*
 * Runs one certificate request for the selected realm and reports its outcome through the shared
 * loading, error and success states.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState

class RequestCertificateAction(
    private val requestLoading: MutableState<Boolean>,
    private val requestError: MutableState<String?>,
    private val selectedRequestRealm: MutableState<String?>,
    private val model: TrustnixScreenModel,
    private val requestSuccess: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        requestLoading.value = true
        // Clearing the error first means a message from an earlier attempt does not remain after a
        // successful retry.
        requestError.value = null

        val realm = selectedRequestRealm.value
        // The request yields an error message, or null on success
        val result =
            if (realm != null) {
                model.requestCertificate(realm)
            } else {
                null
            }

        if (result == null) {
            requestSuccess.value = true
        } else {
            requestError.value = result
        }

        // Loading is reset only after the outcome is stored, so the error or success state is
        // already set when loading turns false.
        requestLoading.value = false
    }
}
