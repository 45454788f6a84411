/*
 * Holds four fixed composable lambdas: two draw a TopNavigation header titled for SAM agent
 * installation or uninstallation, and two have empty bodies that draw nothing.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import androidx.compose.runtime.Composable
import ch.ethz.toolbox.ui.component.TopNavigation

object ComposableSingletonsSam_screenKt {

    internal val `lambda$1654938982`: @Composable () -> Unit = {
        TopNavigation(
            title = "SAM Agent Installation",
        )
    }

    internal val `lambda$831947457`: @Composable () -> Unit = {
    }

    internal val `lambda$-1704634643`: @Composable () -> Unit = {
        TopNavigation(
            title = "SAM Agent Uninstallation",
        )
    }

    internal val `lambda$1969459592`: @Composable () -> Unit = {
    }
}
