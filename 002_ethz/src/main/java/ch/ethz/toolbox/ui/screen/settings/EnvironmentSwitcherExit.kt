package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.device.EnvironmentType

private suspend fun onEnvironmentSwitcherExit(
    model: SettingsScreenModel,
    pendingEnv: MutableState<EnvironmentType?>
) {
    // Only a chosen environment is saved; null leaves it unchanged, then exits.
    pendingEnv.value?.let {
        model.environment.set(it)
    }
    model.exit()
}
