/*
 * Builds the Trustnix tile for the remote-access section by turning the Trustnix store's state and
 * configuration into flows for the label, agent status, quick-action availability, progress and
 * environment badge. Most of these flows combine the state flow with configuration updates, so
 * each emission reflects both. The tile exposes them through pluginHomescreen. The quick-action
 * handler reads current snapshot values rather than the flows, and it does nothing unless a user
 * is logged in.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.Section

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class TrustnixPluginDefinition(
    private val auth: AuthenticationStore,
    private val trustnixStore: TrustnixStore,
    val environmentStore: EnvironmentStore,
    toolboxV2Store: ToolboxV2Store,
) : PluginDefinition(
    section = Section.REMOTE_ACCESS,
    pluginId = trustnixPluginId,
) {

    /**
     * Emits one informational line while ETH Toolbox V2 is detected as installed, and an empty
     * list otherwise.
     */
    private val infos: Flow<List<String>> = toolboxV2Store.detectionFlow.map { detection ->
        if (detection.installed) listOf("ETH Toolbox V2 installed: login-based access only") else emptyList()
    }

    private val status: Flow<AgentStatus> =
        combine(trustnixStore.state, trustnixStore.configuration.updates) { state, config ->
            val zoneFwRollingOut = config?.services?.any {
                // A service counts as rolling out only when all conditions hold. Requiring a total
                // above zero means a service with no firewalls never counts. For example, 3 of 5
                // done counts, while 5 of 5 does not.
                it.requestAccess && it.conditionsMet && it.enforcement.contains("zoneFw") &&
                        it.zoneFwFirewallsTotal > 0 && it.zoneFwFirewallsDone < it.zoneFwFirewallsTotal
            } ?: false

            when {
                // This branch must come before the plain ENABLED case, or an ongoing firewall
                // rollout would show as INSTALLED instead of INSTALLING.
                state == TrustnixState.ENABLED && zoneFwRollingOut -> AgentStatus.INSTALLING
                state == TrustnixState.ENABLED -> AgentStatus.INSTALLED
                state == TrustnixState.ZONE_FW_PENDING || state == TrustnixState.ENABLING -> AgentStatus.INSTALLING
                state == TrustnixState.DISABLING -> AgentStatus.UNINSTALLING
                state == TrustnixState.READY -> AgentStatus.UNINSTALLED
                else -> AgentStatus.UNSPECIFIED
            }
        }

    private val kissLabel: Flow<String> =
        combine(trustnixStore.state, trustnixStore.configuration.updates) { state, config ->
            when {
                // All enabled and in-flight enabling states offer the disable action, matching the
                // branch in handleQuickAction.
                state in listOf(
                    TrustnixState.ENABLED,
                    TrustnixState.ZONE_FW_PENDING,
                    TrustnixState.ENABLING
                ) -> "Disable Favorites"
                state == TrustnixState.DISABLING -> "Disabling Favorites…"
                // READY is split on whether any service is a favorite. With one, the tile offers
                // enabling; without, it only offers to show the screen.
                state == TrustnixState.READY &&
                        config?.services?.any { it.isFavorite } == true -> "Enable Favorites"
                state == TrustnixState.READY -> "Show"
                else -> "Open"
            }
        }

    /**
     * True exactly where kissLabel names a favorites action, including DISABLING, where the
     * handler ignores taps.
     */
    private val hasQuickAction: Flow<Boolean> =
        combine(trustnixStore.state, trustnixStore.configuration.updates) { state, config ->
            state in listOf(
                TrustnixState.ENABLED,
                TrustnixState.ZONE_FW_PENDING,
                TrustnixState.ENABLING,
                TrustnixState.DISABLING
            ) || (state == TrustnixState.READY && config?.services?.any { it.isFavorite } == true)
        }

    /**
     * ENABLED and READY are settled states and do not count as in progress.
     */
    private val actionInProgress: Flow<Boolean> = trustnixStore.state.map { state ->
        state == TrustnixState.ENABLING ||
                state == TrustnixState.ZONE_FW_PENDING ||
                state == TrustnixState.DISABLING
    }

    private val environmentBadge: Flow<String?> =
        environmentStore.userEnv.updates.map { userEnvironment ->
            val envValue = environmentStore.effective(userEnvironment).trustnixConfig?.env
            // Production or a missing Trustnix environment gets no badge.
            if (envValue == null || envValue == EnvironmentType.PRODUCTION) {
                null
            } else {
                // The enum name is lowercased and its first character uppercased, so a name like
                // ABC_DEF becomes "Abc_def".
                envValue.name.lowercase().replaceFirstChar { it.uppercase() }
            }
        }

    /**
     * Each access builds a new PluginHomescreen, but the flows it carries are the shared fields
     * above.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            title = "Trustnix",
            kissMessage = kissLabel,
            kissIcon = flowOf(Icons.AutoMirrored.Filled.ArrowForward),
            agentStatus = status,
            expectAttention = flowOf(true),
            hasQuickAction = hasQuickAction,
            actionInProgress = actionInProgress,
            infos = infos,
            environment = environmentBadge,
            nonPrintedMap = mapOf(
                AgentStatus.UNINSTALLED to "ready",
                AgentStatus.UNSPECIFIED to "not ready",
            ),
            openPage = { navigator ->
                navigator.navigateTo(TrustnixScreen())
            },
            handleQuickAction = { navigator ->
                if (auth.auth.value?.user != null) {
                    // Read at tap time from the configuration's current value, not from the
                    // updates flow.
                    val hasFavorites =
                        trustnixStore.configuration.get()?.services?.any { it.isFavorite } == true
                    when (trustnixStore.state.value) {
                        TrustnixState.READY -> {
                            // With no favorites there is nothing to enable, so the tap opens the
                            // Trustnix screen instead.
                            if (hasFavorites) trustnixStore.switchFavorites(true)
                            else navigator.navigateTo(TrustnixScreen())
                        }
                        TrustnixState.ENABLED,
                        TrustnixState.ZONE_FW_PENDING,
                        TrustnixState.ENABLING -> trustnixStore.switchFavorites(false)
                        // A tap while disabling does nothing, so repeated taps cannot start
                        // another switch.
                        TrustnixState.DISABLING -> { /* in progress; ignore */ }
                        else -> navigator.navigateTo(TrustnixScreen())
                    }
                }
            },
        )
}
