package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.macos_settings_adapter_restart
import ch.ethz.toolbox.generated.resources.windows_settings_wifi_connect
import ch.ethz.toolbox.ui.component.Popup
import org.jetbrains.compose.resources.painterResource

// Shows a popup for a failed post-task; closing it removes that task from the set of failed tasks.
@Composable
fun PostTaskMessage(
    allFailedPostTasks: MutableState<Set<FailedPostTasks>?>,
    failedPostTask: FailedPostTasks,
) {

    // Each when has no else branch, so adding a FailedPostTasks constant will not compile until
    // all three mappings handle it.
    val title = when (failedPostTask) {
        FailedPostTasks.WINDOWS_WIFI_AUTOCONNECT -> "Wi-Fi Autoconnect Failed"
        FailedPostTasks.OSX_WIFI_AUTOCONNECT -> "Wi-Fi Autoconnect Failed"
        FailedPostTasks.LINUX_WIFI_AUTOCONNECT -> "Wi-Fi Autoconnect Failed"
        FailedPostTasks.WINDOWS_WIRED_AUTOCONNECT -> "Wired Autoconnect Failed"
        FailedPostTasks.OSX_WIRED_AUTOCONNECT -> "Wired Autoconnect Failed"
        FailedPostTasks.LINUX_WIRED_AUTOCONNECT -> "Wired Autoconnect Failed"
    }

    val text = when (failedPostTask) {
        FailedPostTasks.WINDOWS_WIFI_AUTOCONNECT -> "It was not possible to connect to the new profile. Please connect manually"
        FailedPostTasks.OSX_WIFI_AUTOCONNECT -> "It was not possible to connect to the new profile. Please connect manually"
        FailedPostTasks.LINUX_WIFI_AUTOCONNECT -> "It was not possible to connect to the new profile. Please connect manually"
        FailedPostTasks.WINDOWS_WIRED_AUTOCONNECT -> "It was not possible to connect to the new profile. Please disable and enable the wired network adapter manually:"
        FailedPostTasks.OSX_WIRED_AUTOCONNECT -> "It was not possible to connect to the new profile. Please disable and enable the wired network adapter manually:"
        FailedPostTasks.LINUX_WIRED_AUTOCONNECT -> "It was not possible to connect to the new profile. Please disable and enable the wired network adapter manually:"
    }

    // Only Windows Wi-Fi and macOS wired have a screenshot; every other task maps to null and
    // shows text only.
    val image = when (failedPostTask) {
        FailedPostTasks.WINDOWS_WIFI_AUTOCONNECT -> Res.drawable.windows_settings_wifi_connect
        FailedPostTasks.OSX_WIFI_AUTOCONNECT -> null
        FailedPostTasks.LINUX_WIFI_AUTOCONNECT -> null
        FailedPostTasks.WINDOWS_WIRED_AUTOCONNECT -> null
        FailedPostTasks.OSX_WIRED_AUTOCONNECT -> Res.drawable.macos_settings_adapter_restart
        FailedPostTasks.LINUX_WIRED_AUTOCONNECT -> null
    }

    // Closing removes only this task. If the set is null it stays null, and if this was the last
    // task the result is an empty set, not null.
    Popup(
        title = title,
        text = text,
        onDismiss = {
            allFailedPostTasks.value = allFailedPostTasks.value?.filterNot { it == failedPostTask }?.toSet()
        },
    ) {

        // The image has a null content description, so accessibility services skip it and the
        // description text alone carries the instruction.
        image?.let { imageRes ->
            Image(
                painter = painterResource(imageRes),
                modifier = Modifier.padding(top = 8.dp, bottom = 16.dp).width(360.dp),
                contentDescription = null
            )
        }

    }

}
