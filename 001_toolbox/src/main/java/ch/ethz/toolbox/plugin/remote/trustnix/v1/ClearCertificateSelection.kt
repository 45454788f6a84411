/*
 * Clears the screen model's certificate selection by passing null as the realm.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

class ClearCertificateSelection(
    private val model: TrustnixScreenModel
) {
    suspend operator fun invoke() {
        model.selectCertificate(null)
    }
}
