/*
 * Declares the host facts the toolbox reports: identifiers, version, hostname, user, serial
 * number, executable and whether the system is managed.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.SystemVersion

/**
 * Provides an interface, for getting [ch.ethz.toolbox.backend.http.OSInformation].
 */
interface OSInformationProvider {
    fun getUuid(): String
    fun getVersion(): SystemVersion
    fun getHostname(): String
    fun getSystemUser(): String
    fun getSerialNumber(): String
    fun getToolboxExecutable(): String
    fun isSystemManaged(): Boolean
}
