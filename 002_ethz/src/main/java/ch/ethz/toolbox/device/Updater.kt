/*
 * A single suspending operation that takes a target version and writes progress text into Compose
 * state.
 */
package ch.ethz.toolbox.device

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.version.Version

interface Updater {
    suspend fun update(latestVersion: Version, progress: MutableState<String>)
}
