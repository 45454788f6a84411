/*
 * One service's access outcome, with zone firewall progress as done out of total.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

data class TrustnixSingleAccessResult(
    val id: Long,
    val conditionsMet: Boolean,
    val explanation: String?,
    val zoneFwStatus: ZoneFwStatus,
    val zoneFwFirewallsDone: Int,
    val zoneFwFirewallsTotal: Int,
)
