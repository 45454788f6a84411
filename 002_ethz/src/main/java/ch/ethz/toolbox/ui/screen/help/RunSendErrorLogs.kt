/*
 * Sends an error report through the model while isSpinning is true, then shows the server's reply.
 * Every change goes into Compose states that the caller owns.
 */
package ch.ethz.toolbox.ui.screen.help

import androidx.compose.runtime.MutableState

suspend fun runSendErrorLogs(
    model: HelpScreenModel,
    isSpinning: MutableState<Boolean>,
    errorText: MutableState<String>,
    responseMsg: MutableState<String>,
    responseMsgVisible: MutableState<Boolean>,
) {
    isSpinning.value = true
    // The current errorText content is passed as the report's log levels.
    val logLevels = errorText.value
    val serverResponse = model.sendErrorReport(logLevels)
    // The reply is shown before the spinner stops.
    showResult(responseMsg, responseMsgVisible, serverResponse)
    isSpinning.value = false
}

// Displays the server's answer to the error report
private fun showResult(
    responseMsg: MutableState<String>,
    responseMsgVisible: MutableState<Boolean>,
    msg: String,
) {
    responseMsg.value = msg
    responseMsgVisible.value = true
}
