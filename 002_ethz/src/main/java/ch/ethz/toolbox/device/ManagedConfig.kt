package ch.ethz.toolbox.device

/**
 * Org defaults from a managing organization.
 *
 * @property environment Organization default environment.
 * @property trustnixEnvironment Organization TrustNix environment.
 * @property disabledPlugins Plugin IDs disabled by the organization.
 * @property disableTray Whether the tray is disabled.
 * @property featureFlags Organization feature flags.
 */
data class ManagedConfig(
    val environment: EnvironmentType? = null,
    val trustnixEnvironment: EnvironmentType? = null,
    val disabledPlugins: Set<String> = emptySet(),
    val disableTray: Boolean = false,
    val featureFlags: Set<FeatureFlag> = emptySet(),
) {
    companion object {
        /**
         * Every field at its default: no environments, nothing disabled, tray enabled, no flags.
         * Data-class equality lets callers compare against it.
         */
        val EMPTY = ManagedConfig()
    }
}
