/*
 * Builds the Trustnix homescreen tile by turning store updates into flows that the shared
 * PluginHomescreen renders. The status, label and quick-action flows each combine the Trustnix
 * state with configuration updates and re-emit whenever either changes; the progress flow follows
 * state alone. The title badge comes from the user's environment selection, and the info line from
 * the Toolbox V2 detection. The tap action does not use these flows: it reads the current auth,
 * configuration and state at the moment of the tap.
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
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Publishes the homescreen summary for the Trustnix remote-access plugin.
 */
class TrustnixPluginDefinition(
    auth: AuthenticationStore,
    trustnixStore: TrustnixStore,
    internal val environmentStore: EnvironmentStore,
    toolboxV2Store: ToolboxV2Store,
) : PluginDefinition(
    Section.REMOTE_ACCESS, trustnixPluginId
) {
    /**
     * Kept as properties because the action lambda reads them when tapped, long after
     * construction.
     */
    private val auth = auth
    private val trustnixStore = trustnixStore

    /**
     * Emits a one-element list while Toolbox V2 is detected as installed, otherwise an empty list
     * so no info line shows.
     */
    private val infos = toolboxV2Store.detectionFlow.map { detection ->
        if (detection.installed) listOf("ETH Toolbox V2 installed: login-based access only") else emptyList()
    }

    /**
     * Without any configured service the status is UNSPECIFIED whatever the state, so a READY
     * store with a null or empty configuration never shows as UNINSTALLED.
     */
    private val status = combine(
        trustnixStore.state, trustnixStore.configuration.updates
    ) { state, config ->
        if (config?.services.isNullOrEmpty()) AgentStatus.UNSPECIFIED else when (state) {
            TrustnixState.ENABLED -> AgentStatus.INSTALLED
            TrustnixState.READY -> AgentStatus.UNINSTALLED
            else -> AgentStatus.UNSPECIFIED
        }
    }
    /**
     * Unlike status, this label ignores whether services exist: READY with a null configuration
     * reads "0 services", and three services read "3 services".
     */
    private val kissLabel = combine(
        trustnixStore.state, trustnixStore.configuration.updates
    ) { state, config ->
        when (state) {
            // ENABLED, ZONE_FW_PENDING and DISABLING all show "CONNECTED".
            TrustnixState.ENABLED -> "CONNECTED"
            TrustnixState.ZONE_FW_PENDING -> "CONNECTED"
            TrustnixState.READY -> "${config?.services?.size ?: 0} services"
            TrustnixState.DISABLING -> "CONNECTED"
            TrustnixState.ENABLING -> "CONNECTING"
            else -> "OFFLINE"
        }
    }

    /**
     * True only when at least one service is configured and the state is one of the five listed;
     * UNKNOWN, ERROR and any other state give false.
     */
    private val hasQuickAction =
        combine(trustnixStore.state, trustnixStore.configuration.updates) { state, config ->
            if (config?.services.isNullOrEmpty()) false
            else when (state) {
                TrustnixState.ENABLING, TrustnixState.ENABLED -> true
                TrustnixState.READY -> true
                TrustnixState.DISABLING -> true
                TrustnixState.ZONE_FW_PENDING -> true
                TrustnixState.UNKNOWN, TrustnixState.ERROR -> false
                else -> false
            }
        }
    /**
     * True only in the two transitional states, so the tile shows progress while a switch is
     * running.
     */
    private val actionInProgress = trustnixStore.state.map { state ->
        state == TrustnixState.ENABLING || state == TrustnixState.DISABLING
    }

    // Badge naming the active non-production Trustnix environments, null when only production is active
    private val environmentBadge = environmentStore.userEnv.updates.map { userEnv ->
        val envs = environmentStore.effective(userEnv)
        // Collects the environment type of every active Trustnix configuration under the effective
        // environments for this user selection.
        val activeEnvTypes = envs.activeTrustnixConfigs().map { it.env }
        val nonProd = activeEnvTypes.filter { it != EnvironmentType.PRODUCTION }
        when {
            // Only production active, or nothing active, yields no badge.
            nonProd.isEmpty() -> null
            // Reached only with at least one non-production environment, so a single active entry
            // is non-production; its enum name is lowercased and then capitalised. Several active
            // environments, production included, are joined with "+" using their short labels.
            activeEnvTypes.size == 1 -> activeEnvTypes.first().name.lowercase().replaceFirstChar { it.uppercase() }
            else -> activeEnvTypes.joinToString("+") { trustnixEnvShortLabel(it) }
        }
    }

    /**
     * The getter builds a new PluginHomescreen on every read, but the flows it passes are the same
     * property instances.
     */
    override val pluginHomescreen
        get() = PluginHomescreen(
            title = "Trustnix",
            actionLabel = kissLabel,
            actionIcon = flowOf(Icons.AutoMirrored.Filled.ArrowForward),
            status = status,
            actionEnabled = flowOf(true),
            hasQuickAction = hasQuickAction,
            actionInProgress = actionInProgress,
            infos = infos,
            titleBadge = environmentBadge,
            statusLabelOverrides = mapOf(
                AgentStatus.UNINSTALLED to "ready", AgentStatus.UNSPECIFIED to "not ready"
            ),
            settingsAction = { navigator -> navigator.navigateTo(TrustnixScreen()) },
            action = { navigator ->
                val au = auth.auth.value
                @Suppress("UNUSED_VARIABLE") val user = au?.user ?: return@PluginHomescreen
                val cfg = trustnixStore.configuration.get()
                val anyFavorite = cfg?.services?.any { it.isFavorite } == true
                when (trustnixStore.state.value) {
                    // With at least one favorite service, READY turns the favorites on; otherwise
                    // it opens the Trustnix screen so a service can be chosen.
                    TrustnixState.READY -> {
                        if (anyFavorite) trustnixStore.switchFavorites(switchTo = true)
                        else navigator.navigateTo(TrustnixScreen())
                    }
                    // Connected, pending or still connecting states all turn the favorites off.
                    TrustnixState.ENABLED,
                    TrustnixState.ZONE_FW_PENDING,
                    TrustnixState.ENABLING -> trustnixStore.switchFavorites(switchTo = false)
                    // Taps are ignored while disabling, so a second switch cannot start.
                    TrustnixState.DISABLING -> Unit
                    else -> navigator.navigateTo(TrustnixScreen())
                }
            },
        )
}
