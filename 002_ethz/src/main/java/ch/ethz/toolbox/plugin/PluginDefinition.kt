/*
 * Base class for plugin definitions; subclasses supply the homescreen.
 */
package ch.ethz.toolbox.plugin

abstract class PluginDefinition(val section: Section, pluginId: PluginId) {
    val id: PluginId = pluginId
    abstract val pluginHomescreen: PluginHomescreen
}
