package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.ui.component.IconProgressLink

val compactHeight: Dp = 34.dp
val maxWidth: Dp = 70.dp

// A centred row with a link that opens the uninstall instructions in the browser.
@Composable
fun UnistallTB(model: SettingsScreenModel) {

    // The target is one fixed address for every platform.
    val osURL = "https://docs.example/help/network/uninstall-guide"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp, bottom = 32.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The click handler is wrapped in remember so the same lambda survives recomposition and
        // IconProgressLink is not handed a new callback each time.
        IconProgressLink(
            Icons.AutoMirrored.Filled.OpenInNew,
            "How to uninstall Toolbox",
            remember {
                {
                    // A fresh DeviceDesktop is built on every click; nothing is kept between
                    // clicks.
                    DeviceDesktop().openUrlInBrowser(osURL)
                }
            }
        )

    }

}
