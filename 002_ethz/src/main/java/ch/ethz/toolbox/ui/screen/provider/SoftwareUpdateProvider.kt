package ch.ethz.toolbox.ui.screen.provider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

/**
 * True while a mandatory update is pending: screens then hide their content and disable what
 * leads away from the update.
 */
val updateRequired = compositionLocalOf { false }

/**
 * Provides [updateRequired] to [content].
 */
@Composable
fun SoftwareUpdateProvider(
    enforced: Boolean,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(updateRequired provides enforced) {
        content()
    }
}
