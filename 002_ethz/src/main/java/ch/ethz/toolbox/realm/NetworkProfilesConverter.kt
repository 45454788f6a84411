/*
 * Builds a NetworkProfile from a backend network profile response by copying each field across.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.backend.http.NetworkProfileResponse

class NetworkProfilesConverter {
    fun convert(request: NetworkProfileResponse): NetworkProfile {

        // The response's enabled and selected values fill enabledBoolean and selectedBoolean, and
        // alerts are copied into a new mutable list.
        return NetworkProfile(
            id = request.id,
            name = request.name,
            networkConnection = request.networkConnection,
            ssids = request.ssids,
            authenticationMethod = request.authenticationMethod,
            enabledBoolean = request.enabled,
            realm = request.realm,
            selectedBoolean = request.selected,
            alerts = request.alerts.toMutableList()
        )
    }



}
