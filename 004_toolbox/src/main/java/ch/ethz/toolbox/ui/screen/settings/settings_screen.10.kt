/*
 * Builds a settings row that runs a version check through the model's configuration manager and
 * shows the result. The button's coroutine turns a spinner on, waits for the check, then sets the
 * status text from the manager's update version.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressButton
import kotlinx.coroutines.launch

// Row that shows the update state and a button to check for a new version.
@Composable
private fun CheckVersion(model: SettingsScreenModel) {

    val coroutineScope = rememberCoroutineScope()
    val spinning = remember { mutableStateOf(false) }
    // Collecting the manager's update version as state recomposes this row whenever that value
    // changes, including changes made outside this button.
    val updateVersion = model.configurationManager.updateVersion.collectAsState()
    // Separates "never checked", which shows blank text, from "checked and nothing found".
    val isChecked = remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = "Check Version")
        // An available update takes precedence, so a non-null version shows "update available"
        // even if isChecked was set by an earlier check.
        Text(
            text = if (updateVersion.value?.version != null) {
                "update available"
            } else {
                if (isChecked.value) {
                    "already up to date"
                } else {
                    ""
                }
            },
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium
        )
        IconProgressButton(
            imageVector = Icons.Outlined.Refresh,
            description = "Check",
            onClick = {
                coroutineScope.launch {
                    spinning.value = true
                    model.configurationManager.checkVersion()
                    // This is read only after checkVersion returns, so the flag reflects this
                    // check: true only when it left no version to update to.
                    isChecked.value = model.configurationManager.updateVersion.value?.version == null
                    spinning.value = false
                }
            },
            spinning = spinning.value,
        )
    }
}
