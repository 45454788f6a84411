/*
 * Renders a small card that shows a TrustnixState as text, preceded by a spinner, a check, a cross
 * or no icon depending on the state. The screen model supplies only the dark-theme flag, which
 * picks the dark or light primary color for the icon.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

/**
 * The state is fixed at construction, so showing a different state takes a new instance.
 */
class TrustnixStatusCard(
    private val trustnixState: TrustnixState,
    private val model: TrustnixScreenModel
) {

    @Composable
    operator fun invoke() {
        Card(
            modifier = Modifier.padding(top = 8.dp),
            shape = RoundedCornerShape(8.dp),
        ) {
            Row(
                modifier = Modifier.padding(start = 6.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Transitional states show a spinner, READY shows no icon
                if (trustnixState == TrustnixState.ENABLING || trustnixState == TrustnixState.DISABLING) {
                    // The spinner is drawn 6 dp smaller than the standard chip icon size, with a 1
                    // dp stroke.
                    CircularProgressIndicator(
                        modifier = Modifier.size(AssistChipDefaults.IconSize - 6.dp),
                        color = if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight,
                        strokeWidth = 1.dp
                    )
                } else if (trustnixState != TrustnixState.READY) {
                    // ENABLED gets a check. Any other state that reaches this branch, meaning
                    // anything other than ENABLING, DISABLING or READY, gets a cross.
                    val iconImage = if (trustnixState == TrustnixState.ENABLED) {
                        Icons.Default.Check
                    } else {
                        Icons.Default.Close
                    }
                    // This makes the same dark or light choice as the spinner color, and it is
                    // evaluated on every composition.
                    val iconColor = if (model.windowSettings.isDarkTheme()) {
                        primaryDark
                    } else {
                        primaryLight
                    }

                    Icon(
                        imageVector = iconImage,
                        contentDescription = "Connection Status",
                        modifier = Modifier.size(AssistChipDefaults.IconSize),
                        tint = iconColor,
                    )
                }
                // The spacer is added even when no icon is drawn, so READY's text still starts 4
                // dp in.
                Spacer(Modifier.width(4.dp))
                // The label is the state's toString(), which for an enum constant is its name,
                // such as ENABLED, unless overridden. It is shifted up 2 dp.
                Text(trustnixState.toString(), modifier = Modifier.offset(y = (-2).dp))
            }
        }
    }

}
