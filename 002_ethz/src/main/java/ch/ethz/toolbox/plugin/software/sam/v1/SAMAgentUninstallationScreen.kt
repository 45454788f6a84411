/*
 * Uninstalls the SAM agent from its management screen. The screen keeps an uninstalling flag and
 * the progress text the uninstaller writes, and passes them on to the content composable with the
 * scope, model and navigator. uninstallSamAgent marks the stored agent as UNINSTALLING and runs
 * the manager's uninstall. On failure it writes back the value read before. On success it emits
 * SAMAgentUninstalled, runs the model's client and realm update helpers, and pops the screen.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.event.SAMAgentUninstalled
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout

import org.koin.compose.getKoin

/**
 * Shares SAMAgentInstallationModel with the install screen rather than having a model of its own.
 */
class SAMAgentUninstallationScreen : Screen {
    @Composable
    override fun Content() {
        // >>>> Models
        // Model
        val model = getViewModel<SAMAgentInstallationModel>()

        // Coroutine scope
        val scope = rememberCoroutineScope()
        // <<<< Models

        // >>>> UI and states
        // Is uninstalling
        val uninstalling = remember { mutableStateOf(false) }

        // Progress string, written by the uninstaller
        val progress = remember { mutableStateOf("") }
        // <<<< UI and states

        // >>>> Navigator
        val navigator = getKoin().get<Navigator>()
        // <<<< Navigator

        // UI
        Layout(
            title = { Text("SAM Agent Management") },
        ) {
            SAMAgentUninstallationScreenContent1(uninstalling, progress, scope, model, navigator)
        }
    }
}

@Composable
internal fun SamAgentUninstallationHeadline(progress: MutableState<String>) {
    // Empty means the uninstaller has not written progress yet, so the static title shows instead.
    if (progress.value == "") {
        Text("Uninstall SAM Agent")
    } else {
        StatusText(progress.value)
    }
}

@Composable
internal fun SamAgentDeletionErrorDescription() {
    Text("Removes the SAM Agent from this device")
}

/**
 * Uninstalls the SAM Agent and returns to the previous screen once it succeeds.
 */
internal suspend fun uninstallSamAgent(
    uninstalling: MutableState<Boolean>,
    model: SAMAgentInstallationModel,
    progress: MutableState<String>,
    navigator: Navigator,
) {
    // Set before the store is touched, so the flag covers the store update and the uninstall. Both
    // the failure and the success paths below set it back to false.
    uninstalling.value = true

    // Update state; a failed uninstall restores the previous one.
    val previous = model.samStore.sam.get()
    // Readers of the store see UNINSTALLING while the uninstall runs, because the stored value is
    // replaced before the manager is called.
    model.samStore.sam.set(SamAgentV2(AgentStatus.UNINSTALLING))

    // Perform uninstallation
    val ok = model.samMgr.uninstall(progress)

    // Error
    if (!ok) {
        // Writes back exactly the value read before the status change, so a failed uninstall
        // leaves the store as it was.
        model.samStore.sam.set(previous)
        uninstalling.value = false
        // On failure the screen stays open, and no event or update is emitted.
        return
    }

    // Update
    model.eventBus.emit(SAMAgentUninstalled)
    // These suspend until both helpers return, so the screen is popped only after both update
    // events have been emitted.
    model.clientUpdating()
    model.realmUpdating()

    // Navigate
    navigator.pop()

    // UI
    uninstalling.value = false
}
