/*
 * Serializable pairing of a nullable latest version with a list of plugin metadata.
 */
package ch.ethz.toolbox.version

import ch.ethz.toolbox.plugin.PluginMetadata
import kotlinx.serialization.Serializable

@Serializable
data class Configuration(
    val latestVersion: Version?,
    val plugins: List<PluginMetadata>,
)
