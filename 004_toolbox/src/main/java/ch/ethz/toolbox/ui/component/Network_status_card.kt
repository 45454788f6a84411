/*
 * Shows a compact card with a profile-status icon and the installed realm name, wrapped in a
 * tooltip that explains the status. The caller supplies the realm, the status icon and the screen
 * model. The status alone selects the tooltip text. Whether a realm is present, together with the
 * model's dark-theme setting, selects the icon tint. The only state kept here is the remembered
 * tooltip state.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel
import ch.ethz.toolbox.ui.screen.home.ProfileStatus
import ch.ethz.toolbox.ui.screen.home.ProfileStatusIcon
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

@Composable
fun NetworkStatusCard(realmInstalled: String?, profileStatusIcon: ProfileStatusIcon, model: ProfileScreenModel){
    // Used as an expression, this when must cover every ProfileStatus value or the code does not
    // compile, so a new status needs its own explanation text here.
    val tooltipText = when (profileStatusIcon.status) {
        ProfileStatus.CONNECTED -> "You are connected to realm \"$realmInstalled\"."
        ProfileStatus.INSTALLED -> "The profile for realm \"$realmInstalled\" is already installed, " +
                "so your computer will try to connect automatically when you are on an ETH campus."
        ProfileStatus.UNINSTALLED -> "No profile is installed yet. If you want your computer to connect automatically, " +
                "you can install a profile now:"
    }
    // A persistent tooltip stays open until dismissed instead of hiding after a timeout, so the
    // longer explanations stay readable. It is anchored above the card.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = { PlainTooltip { Text(tooltipText) } },
        state = rememberTooltipState(isPersistent = true)
    ) {
        // The 130 dp width cap, together with the single-line ellipsis on the text, keeps a long
        // realm name from widening the card. A name wider than the space left after the icon and
        // the 4 dp spacer is cut off with an ellipsis.
        Card(
            modifier = Modifier
                .padding(top = 12.dp, end = 4.dp)
                .widthIn(max = 130.dp),
            shape = RoundedCornerShape(8.dp)
        ) {
            // The icon tint follows realm presence, not the tooltip status. A non-null realm gets
            // the primary colour and null gets the error colour, each in its dark or light
            // variant.
            Row(
                modifier = Modifier.padding(
                    start = 8.dp,
                    end = 12.dp,
                    top = 4.dp,
                    bottom = 3.dp
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Status icon and realm name
                Icon(
                    imageVector = profileStatusIcon.icon,
                    contentDescription = "Profile Status",
                    modifier = Modifier.size(AssistChipDefaults.IconSize),
                    tint = if (realmInstalled != null)
                        (if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight)
                    else
                        (if (model.windowSettings.isDarkTheme()) errorDark else errorLight)
                )
                Spacer(modifier = Modifier.width(4.dp))
                // A null realm shows the fallback label "not ready", which matches the error tint
                // on the icon.
                Text(
                    text = realmInstalled ?: "not ready",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                )
            }
        }
    }

}
