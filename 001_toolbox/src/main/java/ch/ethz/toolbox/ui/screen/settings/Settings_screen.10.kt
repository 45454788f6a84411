/*
 * Builds the settings row that runs a version check on demand and reports the result next to a
 * spinning refresh link. It also holds small helpers that read and write autostart state stored in
 * Compose MutableState holders.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink
import kotlinx.coroutines.launch

// This file holds part of the Settings_screen.kt top-level declarations. This part
// builds the version-check row of the settings screen and the autostart delegate helpers.
@Composable
private fun CheckVersion(model: SettingsScreenModel) {

    // The scope is tied to this composition, so a check still running is cancelled when the row
    // leaves the screen.
    val coroutine = rememberCoroutineScope()
    val spinning = remember { mutableStateOf(false) }
    // Recomposes the row whenever the configuration manager publishes a new update version.
    val updateVersion by model.configurationManager.updateVersion.collectAsState()

    // Stays false until the first check finishes, and resets if the row is removed and composed
    // again.
    var isChecked by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "Check Version")
        // A non-null update version wins over isChecked, so "update available" shows even before
        // any manual check; with neither, the label is empty.
        val text = if (updateVersion?.version != null) "update available"
                else if (isChecked) "already up to date"
                else ""
        Text(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium
        )
        IconProgressLink(
            icon = Icons.Outlined.Refresh,
            label = "Check",
            onClick = remember(coroutine, model) { {

                coroutine.launch {
                    // The spinner goes on before the check and off only after isChecked is set, so
                    // the status text and the spinner change together.
                    spinning.value = true
                    model.checkVersion()
                    isChecked = true
                    spinning.value = false
                }
            }},
            spinning = spinning.value
        )
    }
}
/**
 * Writing through these helpers notifies Compose, so any composable reading the same holder
 * recomposes; only writeAutostartState is visible outside this file.
 */
private fun readAutostartResult(autostartResultDelegate: MutableState<String>) = autostartResultDelegate.value
private fun writeAutostartResult(autostartResultDelegate: MutableState<String>, autostartResult: String) { autostartResultDelegate.value = autostartResult }
private fun readAutostartState(autostartStateDelegate: MutableState<Boolean>) = autostartStateDelegate.value
internal fun writeAutostartState(autostartStateDelegate: MutableState<Boolean>, checked: Boolean) { autostartStateDelegate.value = checked }
private fun readAutostartResultVisible(autostartResultVisibleDelegate: MutableState<Boolean>) = autostartResultVisibleDelegate.value
private fun writeAutostartResultVisible(autostartResultVisibleDelegate: MutableState<Boolean>, visible: Boolean) { autostartResultVisibleDelegate.value = visible }
