/*
 * Shows the Nessus Agent uninstall screen. It reuses the installation model and passes the
 * uninstalling flag, progress text, scope and navigator to UninstallContentLambda. The headline
 * switches to the progress text once that text is non-empty.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout

import org.koin.compose.getKoin

class NessusAgentUninstallationScreen : Screen {

    @Composable
    override fun Content() {

        val model = getViewModel<NessusAgentInstallationModel>()
        val scope = rememberCoroutineScope()
        // Resolved from Koin and handed to the content along with the model and scope.
        val navigator = getKoin().get<Navigator>()

        // Is uninstalling, and the progress string written by the uninstaller
        val uninstalling = remember { mutableStateOf(false) }
        val progress = remember { mutableStateOf("") }

        Layout(title = { Text("Nessus Agent Management") }) {
            // UninstallContentLambda returns a composable lambda, and the trailing () invokes it
            // inside the layout.
            UninstallContentLambda(uninstalling, progress, scope, model, navigator)()
        }
    }
}

@Composable
internal fun UninstallProgressHeadline(progress: MutableState<String>) {
    // An empty string means nothing has been reported yet, so the plain title is shown.
    if (progress.value == "") {
        Text(text = "Uninstall Nessus Agent")
    } else {
        StatusText(progress.value)
    }
}
