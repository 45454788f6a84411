package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.SystemVersion

/**
 * Provides an interface, for getting [ch.ethz.toolbox.backend.http.OSInformation].
 */
interface OSInformationProvider {
    /**
     * Fields used to build OSInformation for the current machine.
     */
    val uuid: String
    val version: SystemVersion
    val hostname: String
    val systemUser: String
    val serialNumber: String
    val toolboxExecutable: String
    val isSystemManaged: Boolean
}
