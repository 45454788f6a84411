/*
 * Identifies a plugin by name and version, and data-class equality compares both.
 */
package ch.ethz.toolbox.plugin

data class PluginId(val name: String, val version: String)
