/*
 * Selects a certificate in the screen model by its realm, not by the certificate object itself.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate

class SelectCertificateAction(
    private val model: TrustnixScreenModel,
    private val cert: Certificate
) {
    suspend operator fun invoke() {
        model.selectCertificate(cert.realm)
    }
}
