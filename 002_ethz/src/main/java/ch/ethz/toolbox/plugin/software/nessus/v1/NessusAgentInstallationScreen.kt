/*
 * Builds the Nessus agent install screen from three remembered states: an installing flag, the
 * progress text and a flag that starts the wait for the installed agent. The content composable
 * and the effect keyed on that flag share these states. The headline shows a fixed title until
 * some progress text has been written.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

class NessusAgentInstallationScreen : Screen {

    @Composable
    override fun Content() {

        val model = getViewModel<NessusAgentInstallationModel>()
        val scope = rememberCoroutineScope()
        // The navigator is taken from the global Koin container, not from the screen model.
        val navigator = getKoin().get<Navigator>()

        // remember keeps these states across recompositions; they start fresh whenever the screen
        // re-enters composition.
        val installing = remember { mutableStateOf(false) }
        val progress = remember { mutableStateOf("") }
        val checkInstalled = remember { mutableStateOf(false) }

        Layout(title = { Text("Install Nessus Agent") }) {
            // The call returns a function, and the trailing () invokes it inside the layout's
            // content.
            NessusAgentInstallationScreenContent1(installing, progress, scope, model, checkInstalled)()
        }

        // Set by the install button after a successful install; the wait loop then polls the store
        // until the agent reports as installed and closes the screen.
        LaunchedEffect(checkInstalled.value) {
            // As at the content, the returned function is invoked here, inside the effect's
            // coroutine.
            NessusAgentInstallationScreenContent21(checkInstalled, model, progress, installing, navigator)()
        }
    }
}

@Composable
internal fun InstallProgressHeadline(progress: MutableState<String>) {
    // An empty string means no progress has been reported yet; any other text replaces the title
    // as status text.
    if (progress.value == "") {
        Text(text = "Install Nessus Agent")
    } else {
        StatusText(progress.value)
    }
}
