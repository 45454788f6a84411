/*
 * Builds the body of the manual approval request popup: a prompt, a reason field limited to
 * maxChar characters with a live counter, and a send control. The caller owns all three
 * MutableState values. This composable writes requestText as the user types. On send it hands the
 * text to onCreateManualApproval and sets showRequestDialog to false.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.Job

@Composable
fun ColumnScope.ManualApprovalRequestPopupContent(
    onCreateManualApproval: (String) -> Job,
    showRequestDialog: MutableState<Boolean>,
    requestText: MutableState<String>,
    maxChar: Int,
    isLoading: MutableState<Boolean>
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally){
        Text(
            text = "Please enter a reason for accessing this VPZ.",
            modifier = Modifier
                .padding(8.dp),
            style = MaterialTheme.typography.bodyLarge
        )
        // An edit longer than maxChar is dropped whole, not truncated, so a paste over the limit
        // leaves the text unchanged.
        TextField(
            value = requestText.value,
            onValueChange = { if (it.length <= maxChar) requestText.value = it },
            placeholder = { Text("Reason") },
            supportingText = {
                ManualApprovalRequestCounter(maxChar, requestText)
            },
            maxLines = 10,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
        )
        Spacer(modifier = Modifier.height(32.dp))
        // Sending is enabled only for non-blank text. The returned Job is not awaited, so both
        // flags are reset and the dialog closes as soon as the call returns.
        IconProgressLink(
            icon = Icons.AutoMirrored.Filled.Send,
            label = "Send Request",
            enabled = requestText.value.isNotBlank(),
            spinning = isLoading.value,
            onClick = {
                isLoading.value = true
                onCreateManualApproval(requestText.value)
                isLoading.value = false
                showRequestDialog.value = false
            },
        )
        Spacer(modifier = Modifier.height(32.dp))
    }
}
