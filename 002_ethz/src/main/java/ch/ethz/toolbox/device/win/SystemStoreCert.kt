package ch.ethz.toolbox.device.win

/**
 * Holds the issuer and subject name fields and the serial of one certificate, each of which may be
 * null.
 */
data class SystemStoreCert(
    val issuingCa: String?,
    val issuingO: String?,
    val issuingC: String?,
    val subjectCn: String?,
    val subjectOu: String?,
    val serial: String?
)
