/*
 * Serializable alert record; when absent from decoded input, parentId becomes 0 and both
 * navigation targets become null.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class Alert(
    val id: Long,
    val parentId: Long? = 0,
    val profileType: AlertProfileType,
    val alertType: AlertType,
    val status: AlertStatus,
    val message: String,
    val navigateToScreen: String? = null,
    val navigateToLink: String? = null
)
