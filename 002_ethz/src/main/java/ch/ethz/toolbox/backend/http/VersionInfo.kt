/*
 * Serializable pair of a nullable latest toolbox version and plugin list.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class VersionInfo(val latestVersion: ToolboxVersion?, val plugins: List<ToolboxPlugin>)
