package ch.ethz.toolbox.plugin.software.sam.v1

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

class SAMAgentInstallationScreen: Screen {

    @Composable
    override fun Content() {

        val model = getViewModel<SAMAgentInstallationModel>()
        val scope = rememberCoroutineScope()
        // The navigator comes from the Koin root scope, so pop() acts on the app-wide navigator.
        val navigator = getKoin().scopeRegistry.rootScope.get<Navigator>()

        // These states are remembered so they survive recomposition while the coroutines update
        // them.
        val installing = remember { mutableStateOf(false) }
        val progress = remember { mutableStateOf("") }
        val checkInstalled = remember { mutableStateOf(false) }
        // Chosen in the org unit dropdown (Windows); null until the user picks one.
        val selectedOrgUnit = remember { mutableStateOf<SamOrgUnit?>(null) }

        Layout(title = { Text(text = "Install SAM Agent") }) {
            SAMAgentInstallationScreenContent1(installing, model, selectedOrgUnit, progress, scope, checkInstalled)
        }

        // Poll the store until the agent reports as installed and scheduled
        LaunchedEffect(checkInstalled.value) {
            // The effect also runs on first composition with the key still false; the wait then
            // returns without polling.
            waitForInstallation(checkInstalled, model, progress, installing, navigator)
        }
    }
}

@Composable
internal fun SamInstallationProgress(progress: MutableState<String>) {
    if (progress.value == "") {
        Text(text = "Install SAM Agent")
    } else {
        StatusText(progress.value)
    }
}
