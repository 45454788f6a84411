/*
 * Saves the autostart choice through the settings model and shows "success!" or "failed!" as the
 * result message. It then resyncs the switch from the model's actual autostart state.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Trigger saving.
 *
 * @param model       Model.
 * @param enabled     Enabled.
 * @param scope       Scope.
 */
internal suspend fun AutostartSwitcherSave(
  model: SettingsScreenModel,
  enabled: Boolean,
  scope: CoroutineScope,

  autostartResult: MutableState<String>,
  autostartResultVisible: MutableState<Boolean>,

  autostartState: MutableState<Boolean>
) {

  try {
    val success = model.saveAutostart(
      enabled = enabled
    )

    if (success) {
      showAutostartResult(
        scope,
        autostartResult,
        autostartResultVisible,
        "success!",
      )
    } else {
      showAutostartResult(
        scope,
        autostartResult,
        autostartResultVisible,
        "failed!",
      )
    }

  } catch (e: Exception) {
    // Any exception is shown by its message, and a null message appears as the text "null".
    showAutostartResult(
      scope,
      autostartResult,
      autostartResultVisible,
      e.message.toString(),
    )
  } finally {
    // Runs after success, failure and exception alike, so the switch shows the real state rather
    // than the requested one.
    writeAutostartState(autostartState, model.autostartActive())
  }
}
