/*
 * An unchecked exception whose required message is passed straight to RuntimeException.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.SystemVersion

class UnsupportedFeatureException(
    detectedVersion: SystemVersion? = null,
    message: String
) : RuntimeException(message)
