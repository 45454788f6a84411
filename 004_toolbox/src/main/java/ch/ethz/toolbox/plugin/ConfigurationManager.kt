/*
 * Keeps a plugin and update configuration as JSON in a file and derives flows from the store's
 * updates: a newer release if any, the enabled plugins that match the definitions passed in, and
 * one plugin's metadata by name. Writing through updateConfiguration makes each of these flows
 * emit again.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.version.Configuration
import ch.ethz.toolbox.version.VersionProvider
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.FileCodec
import kotlinx.coroutines.flow.map
import kotlinx.io.files.Path
import kotlinx.serialization.json.Json

class ConfigurationManager(
    environment: EnvironmentStore,
    availablePlugins: List<PluginDefinition>,
) {

    /**
     * If two definitions share an id, associateBy keeps the later one.
     */
    private val availablePluginsMap = availablePlugins.associateBy { it.id }

    private val configuration = run {
        val file = environment.resolveAbsolutePath(
            path = "plugins.json",
        )
        val json = Json {
            // Keys the file has but Configuration lacks are skipped instead of failing the decode.
            ignoreUnknownKeys = true
        }
        // Gives the sibling path with ".temp" appended, e.g. plugins.json.temp.
        val tempFile = Path("$file.temp")
        KStore(
            codec = FileCodec(
                file = file,
                tempFile = tempFile,
                json = json,
                serializer = Configuration.serializer(),
            ),
        )
    }

    suspend fun updateConfiguration(configuration: Configuration) {
        this.configuration.set(configuration)
    }

    // Only emits the latest version if it is newer than the running build and differs from it.
    val updateVersion = configuration.updates.map { configuration ->
        configuration?.latestVersion?.takeIf {
            // A later build date with an equal version string still yields null.
            VersionProvider.build.created < it.created &&
                VersionProvider.build.version != it.version
        }
    }

    /**
     * An enabled entry is kept only if its name and version match a definition; unmatched ones are
     * dropped, and a missing configuration gives an empty list.
     */
    val plugins = configuration.updates.map { configuration ->
        configuration?.plugins
            ?.filter { it.enabled }
            ?.mapNotNull { activePlugin ->
                availablePluginsMap[PluginId(activePlugin.name, activePlugin.version)]?.let { pluginDefinition ->
                    Plugin(
                        metadata = activePlugin,
                        definition = pluginDefinition,
                    )
                }
            }
            ?.sortedBy { it.metadata.name }
            ?: emptyList()
    }

    fun getMetadataByName(name: String) = configuration.updates.map { configuration ->
        configuration?.plugins?.firstOrNull {
            // The first entry with this name is returned, or null if none exists or nothing is
            // stored.
            it.name == name
        }
    }
}
