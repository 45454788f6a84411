/*
 * Shows how many characters of the request text are used out of the allowed maximum.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

@Composable
fun ManualApprovalRequestCounter(
    maxChar: Int,
    requestText: MutableState<String>,
) {
    // Reading requestText.value here recomposes the counter on each edit; for example, 12 typed
    // characters and maxChar 200 show "12 / 200", right-aligned.
    Text(
        text = "${requestText.value.length} / $maxChar",
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.End
    )
}
