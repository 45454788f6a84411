/*
 * Top-level realm helpers: they strip a domain suffix from realm names, map the profiles selected
 * in metadata onto the realm's own network profiles, and derive a manual-approval status.
 */
package ch.ethz.toolbox.realm

fun realmCleaned(realm: String?): String {
    // Every match is removed, not only a trailing one: "x.ethz.ch" becomes "x". A null realm
    // yields an empty string.
    return realm?.replace(Regex("""\.ethz\.ch"""), "") ?: ""
}

fun getActiveProfilesByRealmAndMetadata(realms: Realm, realmMetadata: RealmMetadata): List<NetworkProfile> {
    val foundProfiles = ArrayList<NetworkProfile>()

    realmMetadata.networkProfiles.forEach { profile ->
        if (profile.selected) {
            val searchId = profile.id
            // singleOrNull gives null when no profile or several profiles share the id, so that
            // selection is skipped.
            val profile = realms.networkProfiles.singleOrNull { it.id == searchId }
            if(profile != null){
                foundProfiles.add(profile)
            }
        }
    }

    return foundProfiles
}

fun evalManualApprovalStatus(realm: Realm): ManualApprovalStatus {
    if (realm.manualApprovalNeeded == false) {
        return ManualApprovalStatus.NOT_NEEDED
    } else {
        val approval = realm.manualApproval
        if (approval == null) {
            return ManualApprovalStatus.NEEDED
        }
        if (approval?.approved == null) {
            return ManualApprovalStatus.REQUESTED
        } else {
            return ManualApprovalStatus.ACCEPTED
        }
    }
}
