/*
 * Builds two centred settings rows. The first row shows a link to uninstall help, with its colour
 * picked from the theme. A status line appears in that row only when its shared status state is
 * non-empty. The second row shows a logout button that runs logoutSettings in a coroutine tied to
 * the composition.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.Link
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight
import kotlinx.coroutines.launch

/**
 * Taking .value drops the Dp unit, so these hold plain floats, 34f and 70f, not Dp values.
 */
val compactHeight = 34.dp.value

val maxWidth = 70.dp.value

@Composable
fun UnistallTB(model: SettingsScreenModel) {
    val osURL =
        "https://docs.example/help/uninstall"
    // remember keeps the status across recompositions, and Link gets the same MutableState.
    // Starting empty hides the status row at first.
    val statusText = remember { mutableStateOf("") }
    val annotatedText = AnnotatedString.Builder().apply {
        append("How to uninstall Toolbox")
        // The range 0 to length spans all appended text, since length is the builder's current
        // length.
        addStyle(
            SpanStyle(
                color = if (model.windowSettings.isDarkTheme) primaryDark else primaryLight,
                textDecoration = TextDecoration.Underline
            ),
            0, length
        )
    }.toAnnotatedString()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp, bottom = 32.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Link(annotatedText, osURL, statusText)
        // Only show a status line once the link has reported something
        if (statusText.value != "") {
            StatusText(statusText.value)
        }
    }
}

@Composable
fun Logout(model: SettingsScreenModel) {
    // Any logout launched from this scope is cancelled if Logout leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconProgressButton(Icons.AutoMirrored.Filled.Logout, "Logout", {
            coroutineScope.launch {
                logoutSettings(model)
            }
        })
    }
}
