package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.ManagedConfig
import ch.ethz.toolbox.device.ManagedConfigStore
import ch.ethz.toolbox.version.Configuration
import ch.ethz.toolbox.version.Version
import ch.ethz.toolbox.version.VersionProvider
import io.github.xxfast.kstore.KStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Manages the application's configuration, including plugin states and update information.
 * It handles loading and saving the configuration to the environment-specific storage.
 *
 * @param environment The environment store, used to resolve file paths.
 * @param availablePlugins A list of all available plugins in the application.
 * @param secureStores A factory for creating secure storage instances.
 * @param managedConfig The managed configuration for the device, used for policies like disabled plugins.
 */
class ConfigurationManager(
    environment: EnvironmentStore,
    availablePlugins: List<PluginDefinition>,
    secureStores: SecureStoreFactory,
    private val managedConfig: ManagedConfig = ManagedConfigStore.current,
) {

    /**
     * With duplicate ids, associateBy keeps the last definition.
     */
    private val availablePluginsMap: Map<PluginId, PluginDefinition> = availablePlugins.associateBy { it.id }

    /**
     * The underlying key-value store for the configuration, which is encrypted.
     */
    private val configuration: KStore<Configuration>

    /**
     * A flow that emits the new version if an update is available, otherwise emits null.
     */
    val updateVersion: Flow<Version?>

    /**
     * A flow that emits the list of currently active plugins based on the stored configuration.
     */
    val plugins: Flow<List<Plugin>>

    init {
        configuration = secureStores.store(
            file = environment.resolveAbsolutePath2("plugins.json"),
            serializer = Configuration.serializer(),
            enableCache = true,
        )

        // Create a flow to check for updates.
        updateVersion = configuration.updates.map { configuration ->
            val latest = configuration?.latestVersion
            // An update is reported only if the stored latest build was created after the running
            // one and carries a different version string, so an entry with the same version but a
            // newer timestamp gives null.
            if (
                latest != null
                && VersionProvider.build.created < latest.created
                && VersionProvider.build.version != latest.version) {
                latest
            } else null
        }

        // Create a flow for the list of active plugins.
        plugins = configuration.updates.map { configuration ->
            configuration?.plugins
                // Keep enabled plugins that are not disabled by managed configuration.
                ?.filter { it.enabled && !managedConfig.disabledPlugins.contains(it.name) }
                // Map the stored metadata to the available plugin definitions.
                ?.mapNotNull { pluginMetadata ->
                    availablePluginsMap[PluginId(pluginMetadata.name, pluginMetadata.version)]
                        ?.let { Plugin(pluginMetadata, it) }
                }
                // Sort plugins by their defined sort order.
                ?.sortedBy { it.metadata.sort }
                // Provide an empty list if no configuration exists.
                ?: listOf()
        }
    }

    /**
     * Updates the stored configuration with a new [configuration] object.
     */
    suspend fun updateConfiguration(configuration: Configuration) {
        // Replaces the whole configuration, and both derived flows emit again from it.
        this.configuration.set(configuration)
    }

    /**
     * Checks if a plugin with the given [id] is currently active.
     */
    suspend fun isPluginActive(id: PluginId): Boolean {
        // Reads one snapshot of plugins, so an entry counts only if it is enabled, not blocked by
        // managed policy, and matches an available definition by both name and version.
        return plugins.first().any { it.definition.id == id }
    }

    /**
     * Retrieves the flow of metadata for a plugin by its [name].
     */
    fun getMetadataByName(name: String): Flow<PluginMetadata?> {
        // Unlike plugins, this skips the enabled flag, managed policy and the definition lookup.
        // When several entries share a name, the first one in the list wins.
        return configuration.updates.map { configuration ->
            configuration?.plugins?.firstOrNull { it.name == name }
        }
    }
}
