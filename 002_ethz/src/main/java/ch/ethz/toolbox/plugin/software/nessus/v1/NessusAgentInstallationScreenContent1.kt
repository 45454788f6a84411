/*
 * Draws the Nessus Agent installation screen as a full-size column. At the top is a padded block
 * of instructions, followed by a divider and a list row holding the progress headline and the
 * install button. The instruction block reads the shared installing state, so its text changes
 * whenever that state does. The same installing, progress and checkInstalled states, the coroutine
 * scope and the model are all passed on to InstallButton.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.ui.component.WindowsAdminPromptNotice

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own; every mutable value it renders or forwards comes in through the
 * constructor and is shared with InstallButton.
 */
internal class NessusAgentInstallationScreenContent1(
    /**
     * Installing
     */
    private val installing: MutableState<Boolean>,

    /**
     * progress
     */
    private val progress: MutableState<String>,

    /**
     * Coroutine scope
     */
    private val coroutineScope: CoroutineScope,

    /**
     * Model
     */
    private val model: NessusAgentInstallationModel,

    /**
     * Check needed
     */
    private val checkInstalled: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Reading installing.value during composition subscribes this content to it, so
                // any change recomposes and swaps the instruction text.
                if (installing.value) {
                    // While installing, Windows shows the admin prompt notice and every other
                    // system shows a short pointer to the install guide.
                    if (OperatingSystem.current == OS.WINDOWS) {
                        WindowsAdminPromptNotice()
                    } else {
                        Text(text = "Please follow the install guide")
                    }
                } else {
                    // Before installation starts, two texts explain the Install button and say
                    // that administrative rights will be needed several times.
                    Text(
                        text = "When you click the \"Install\" button, the Nessus Agent installation process will begin."
                    )
                    Text(
                        text = "To proceed, you will need to temporarily provide " +
                                "administrative rights on your operating system multiple times. " +
                                "This is necessary to complete the installation successfully."
                    )
                }
            }
            // The divider and the 12 dp spacer separate the instructions from the action row.
            HorizontalDivider()
            Spacer(modifier = Modifier.height(12.dp))
            // The headline shows the progress state through InstallProgressHeadline, and the
            // trailing button gets the same state objects, so any value it sets appears here on
            // recomposition.
            ListItem(
                headlineContent = { InstallProgressHeadline(progress) },
                supportingContent = { Text(text = "Instructions") },
                trailingContent = {
                    InstallButton(
                        installing = installing,
                        coroutineScope = coroutineScope,
                        model = model,
                        progress = progress,
                        checkInstalled = checkInstalled,
                    )
                }
            )
        }
    }
}
