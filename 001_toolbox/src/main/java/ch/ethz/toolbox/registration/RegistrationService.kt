package ch.ethz.toolbox.registration

import ch.ethz.toolbox.backend.http.InterfaceClient
import ch.ethz.toolbox.backend.http.SystemVersion
import ch.ethz.toolbox.client.remote.ClientRemote
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.device.SamAgentV2

/**
 * Registers this device with the backend and reads its remote state. A null client id registers
 * a new client; a known id updates it.
 */
interface RegistrationService {
    suspend fun findClientById(clientId: Long?): ClientRemote?
    suspend fun registerClient(
        id: Long?,
        systemUuid: String,
        version: SystemVersion,
        toolboxVersion: String,
        hostname: String,
        systemUser: String,
        serialNumber: String,
        consent: Boolean,
        interfaces: List<InterfaceClient>,
        storedNessusAgent: NessusAgent?,
        storedSamAgent: SamAgentV2?,
    ): ClientRemote?
}
