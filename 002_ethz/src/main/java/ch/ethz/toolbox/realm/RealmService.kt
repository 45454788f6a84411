/*
 * Suspending contract, keyed by client id, for fetching realms directly or by IP, and for saving
 * and loading realm metadata lists.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.backend.http.RealmResponse
import ch.ethz.toolbox.backend.http.RealmsListResponse

interface RealmService {

    suspend fun getRealms(clientId: Long): List<RealmResponse>
    suspend fun getRealmsByIp(clientId: Long): RealmsListResponse
    suspend fun saveRealmMetadataList(realmMetadataList: List<RealmMetadata>?, clientId: Long): List<RealmMetadata>?
    suspend fun getRealmMetadataList(clientId: Long): List<RealmMetadata>?
}
