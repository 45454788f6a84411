/*
 * Holds certificate and key file paths plus an optional, reassignable key passphrase.
 */
package ch.ethz.toolbox.device

import kotlinx.io.files.Path

public data class CertificateOnDisk(
    val certPath: Path,
    val keyPath: Path,
    var keyPassphrase: String?,
)
