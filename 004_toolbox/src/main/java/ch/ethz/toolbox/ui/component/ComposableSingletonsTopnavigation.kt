/*
 * Holds the shared composable parts of a top navigation bar: two empty content blocks, a
 * back-arrow icon, and a hide-toolbox tooltip with its matching icon. The tooltip body wraps the
 * fixed label lambda in PlainTooltip. Each icon carries a content description for accessibility.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$TopnavigationKt` {

    /**
     * Emits nothing, so it can fill a composable slot that must stay empty.
     */
    internal val `lambda$-1157272329`: @Composable () -> Unit = {}

    internal val `lambda$-517945537`: @Composable () -> Unit = {}

    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts.
     */
    internal val `lambda$861753676`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back to Main Screen",
        )
    }

    internal val `lambda$1267493868`: @Composable () -> Unit = {
        Text(text = "Hide Toolbox")
    }

    @OptIn(ExperimentalMaterial3Api::class)
    internal val `lambda$-33350018`: @Composable TooltipScope.() -> Unit = {
        PlainTooltip(content = `lambda$1267493868`)
    }

    internal val `lambda$225217336`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Remove,
            contentDescription = "Hide Toolbox",
        )
    }
}
