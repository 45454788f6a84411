/*
 * Exercises two rules on realms built in memory. evalManualApprovalStatus maps a realm's approval
 * flag and approval record to a status. ProfileScreen.mergeRealmMetadata sets each profile's
 * selected and enabled state from stored choices and from which interfaces are present. The
 * helpers give profiles fixed ids and put them in realm 2, named lab-net, so stored metadata can
 * point at them by id.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.ui.screen.home.ProfileScreen
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Clock

/** The rules the profile screen applies to a realm: its approval state and which profiles it selects. */
class RealmRulesTest {

    /**
     * Builds a profile named p<id> in lab-net. It is enabled unless the caller passes false.
     */
    private fun profile(id: Long, connection: NetworkConnection, method: AuthenticationMethod, enabled: Boolean = true) =
        NetworkProfile(id = id, name = "p$id", networkConnection = connection, authenticationMethod = method, realm = "lab-net", enabledBoolean = enabled)

    /**
     * Builds realm id 2, lab-net, around the given profiles. By default it needs no approval and
     * has no approval record.
     */
    private fun realm(vararg profiles: NetworkProfile, approvalNeeded: Boolean = false, approval: ManualApproval? = null) =
        Realm(id = 2, realm = "lab-net", nacProfileId = 12, nacProfile = "lab", vpz = "lab-vpz", pkiOu = "Lab",
            manualApprovalNeeded = approvalNeeded, manualApproval = approval, networkProfiles = profiles.toList())

    @Test
    fun `manual approval status follows the realm's need and the approval's state`() {
        // When the realm needs no approval, an existing approval record does not matter: the
        // status is NOT_NEEDED.
        assertEquals(ManualApprovalStatus.NOT_NEEDED, evalManualApprovalStatus(realm(approval = ManualApproval(id = 1))))
        assertEquals(ManualApprovalStatus.NEEDED, evalManualApprovalStatus(realm(approvalNeeded = true)))
        // A needed approval with a record but no approved time is REQUESTED; setting approved, on
        // the next assertion, makes it ACCEPTED.
        assertEquals(ManualApprovalStatus.REQUESTED, evalManualApprovalStatus(realm(approvalNeeded = true, approval = ManualApproval(id = 1))))
        assertEquals(ManualApprovalStatus.ACCEPTED,
            evalManualApprovalStatus(realm(approvalNeeded = true, approval = ManualApproval(id = 1, approved = Clock.System.now()))))
    }

    @Test
    fun `stored choices select the profiles, and a missing device or a disabled profile deselects its own`() {
        val wifi = profile(1, NetworkConnection.WIFI, AuthenticationMethod.USERNAME_PASSWORD)
        val wired = profile(3, NetworkConnection.WIRED, AuthenticationMethod.USERNAME_PASSWORD)
        // The disabled profile starts selected so the test can show that merging clears it.
        val off = profile(4, NetworkConnection.WIRED, AuthenticationMethod.CERTIFICATE, enabled = false).apply { selected.value = true }
        // Stored choices select profiles 1 and 3 of realm 2. Profile 4 has no entry.
        val stored = listOf(RealmMetadata(2, "lab-net", listOf(NetworkProfileMetadata(1, "p1", true), NetworkProfileMetadata(3, "p3", true))))
        // There is no Wi-Fi interface but there is a LAN one. The Wi-Fi profile therefore loses
        // its stored selection, while the wired profile keeps its selection.
        ProfileScreen().mergeRealmMetadata(realm(wifi, wired, off), stored, wlanInterfacesPresent = false, lanInterfacesPresent = true)
        assertEquals(listOf(false, true, false), listOf(wifi, wired, off).map { it.selected.value })
        // The Wi-Fi profile is also disabled and carries exactly one alert, with id 100.
        assertEquals(false, wifi.enabled.value)
        assertEquals(listOf(100L), wifi.alerts.map { it.id })
    }

    @Test
    fun `without stored choices all enabled profiles are selected, but a password one of two wired ones is not`() {
        val wifi = profile(1, NetworkConnection.WIFI, AuthenticationMethod.USERNAME_PASSWORD)
        val wiredCert = profile(3, NetworkConnection.WIRED, AuthenticationMethod.CERTIFICATE)
        val wiredPassword = profile(4, NetworkConnection.WIRED, AuthenticationMethod.USERNAME_PASSWORD)
        // Null metadata means no stored choices, so the default selection rule applies. The
        // interface flags keep their default values.
        ProfileScreen().mergeRealmMetadata(realm(wifi, wiredCert, wiredPassword), null)
        // Of the two wired profiles, the certificate one stays selected and the password one is
        // deselected.
        assertEquals(listOf(true, true, false), listOf(wifi, wiredCert, wiredPassword).map { it.selected.value })
    }
}
