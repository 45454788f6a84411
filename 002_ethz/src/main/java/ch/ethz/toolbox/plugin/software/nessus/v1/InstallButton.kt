/*
 * Provides a Compose button that starts the Nessus agent installation in the caller's coroutine
 * scope and shows a spinner while it runs. The shared installing state drives both the spinner and
 * the disabled flag. installNessusAgent sets and clears that same state, so the button locks
 * itself for the length of a run.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallDesktop
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ch.ethz.toolbox.ui.component.IconProgressLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun InstallButton(
        installing: MutableState<Boolean>,
        coroutineScope: CoroutineScope,
        model: NessusAgentInstallationModel,
        progress: MutableState<String>,
        checkInstalled: MutableState<Boolean>,
) {
    // Get the install button icon
    val iconVector = Icons.Default.InstallDesktop

    // Get the install function
    val onClickAction: () -> Unit = remember(coroutineScope, model) {
        {
            // Launching rather than calling directly lets the suspending install run from a click
            // handler, which cannot suspend.
            coroutineScope.launch {
                installNessusAgent(
                        installing = installing,
                        model = model,
                        progress = progress,
                        checkInstalled = checkInstalled,
                )
            }
        }
    }


    // Display the button
    IconProgressLink(
            icon = iconVector,
            label = "Install",
            onClick = onClickAction,
            spinning = installing.value,
            enabled = !installing.value
    )
}
