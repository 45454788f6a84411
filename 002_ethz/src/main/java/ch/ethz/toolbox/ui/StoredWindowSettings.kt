/*
 * Serializable window preferences; only kissMode may be missing from stored data.
 */
package ch.ethz.toolbox.ui

import kotlinx.serialization.Serializable

@Serializable
data class StoredWindowSettings(
    val alwaysOnTop: Boolean?,
    val darkThemeOverride: Boolean?,
    val kissMode: Boolean? = null
)
