/*
 * Turns each emitted configuration into zone-firewall progress by summing the done and total
 * firewall counts of the qualifying services. It writes both sums into the two Compose states that
 * are passed in.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ZoneFwCollector(
    private val zoneFwDoneDelegate: MutableState<Int>,
    private val zoneFwTotalDelegate: MutableState<Int>
) : FlowCollector<TrustnixConfiguration?> {
    override suspend fun emit(config: TrustnixConfiguration?) {
        // Only services that actually enforce zone firewalls count towards the progress.
        val zoneFwServices = config?.services?.filter { service ->
            service.requestAccess &&
                    service.conditionsMet &&
                    service.enforcement.contains("zoneFw") &&
                    service.zoneFwFirewallsTotal > 0 &&
                    service.zoneFwStatus != ZoneFwStatus.NONE
        } ?: emptyList()
        // A null configuration yields an empty list, so both states become 0. Two services at 1 of
        // 3 and 2 of 2 give 3 of 5.
        zoneFwDoneDelegate.value = zoneFwServices.sumOf { it.zoneFwFirewallsDone }
        zoneFwTotalDelegate.value = zoneFwServices.sumOf { it.zoneFwFirewallsTotal }
    }
}
