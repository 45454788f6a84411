/*
 * Holds the shared composable parts of a user-settings button: a tooltip label, a tooltip body and
 * a manage-accounts icon. The tooltip body reads updateRequired.current, so it must be composed
 * where that value is provided. It passes the label lambda to PlainTooltip as its content.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import ch.ethz.toolbox.ui.screen.provider.updateRequired

internal object `ComposableSingletons$SettingsbuttonKt` {

    internal val `lambda$232695125`: @Composable () -> Unit = {
        Text(text = "User Settings")
    }

    // The tooltip is left out while an update is required.
    @OptIn(ExperimentalMaterial3Api::class)
    internal val `lambda$1590302590`: @Composable TooltipScope.() -> Unit = {
        if (!updateRequired.current) {
            PlainTooltip(content = `lambda$232695125`)
        }
    }

    /**
     * The contentDescription tells screen readers what the button does, because the icon shows no
     * visible text.
     */
    internal val `lambda$-22850172`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ManageAccounts,
            contentDescription = "Go to User Settings",
        )
    }
}
