/*
 * Pairs a plugin's metadata with its definition.
 */
package ch.ethz.toolbox.plugin

data class Plugin(
    val metadata: PluginMetadata,
    val definition: PluginDefinition,
)
