/*
 * Two Compose buttons whose colours follow the dark-theme flag of a WindowSettings resolved from
 * Koin each time they compose. IconProgressButton is a filled Button that changes its container
 * colour on hover or focus, and shows a small spinner instead of its optional icon while spinning.
 * TooltipIconButton puts an icon inside an IconButton and a TooltipBox anchored above it, so the
 * label shows as a plain tooltip. The only state either keeps is a remembered interaction source
 * or tooltip state.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.theme.onPrimaryDark
import ch.ethz.toolbox.ui.theme.onPrimaryLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight
import ch.ethz.toolbox.ui.theme.secondaryDark
import ch.ethz.toolbox.ui.theme.secondaryLight
import org.koin.compose.getKoin

@Composable
fun IconProgressButton(
    icon: ImageVector? = null,
    label: String,
    onClick: () -> Unit = {},
    spinning: Boolean = false,
    enabled: Boolean = true,
    announceLabel: String? = label,
) {

    // isDarkTheme is read during composition, so the colours below follow a theme change only when
    // this composable recomposes.
    val windowSettings: WindowSettings = getKoin().get<WindowSettings>()

    // One interaction source is shared by hoverable and the Button itself, the one focus stop, so
    // hover and focus switch the container colour below.
    val interactionSource = remember { MutableInteractionSource() }
    // Hover comes from the hoverable modifier and focus from the Button, and both report through
    // the shared source.
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()

    val normalContainerColor = if (windowSettings.isDarkTheme()) primaryDark else primaryLight
    val focusedContainerColor = if (windowSettings.isDarkTheme()) secondaryDark else secondaryLight

    // When announceLabel is null, no contentDescription is set. The hand cursor appears only while
    // the button is enabled.
    Button(
        onClick = onClick,
        modifier = Modifier
            .semantics(mergeDescendants = false) { announceLabel?.let { contentDescription = it } }
            .then(
                if (enabled) Modifier.pointerHoverIcon(PointerIcon.Hand)
                else Modifier.pointerHoverIcon(PointerIcon.Default)
            )
            .hoverable(interactionSource = interactionSource),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isHovered || isFocused) {
                // For example, with a dark theme a hovered or focused button takes secondaryDark.
                // When disabled, Material3 uses the default disabled container colour instead of
                // either choice.
                focusedContainerColor
            } else {
                // Neither hovered nor focused: in a dark theme this gives primaryDark.
                normalContainerColor
            }
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        interactionSource = interactionSource
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Only the icon slot is swapped out; the label Text stays visible while spinning.
            if (spinning) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .size(20.dp),
                    color = if (windowSettings.isDarkTheme()) onPrimaryDark else onPrimaryLight,
                    strokeWidth = 2.dp
                )
            } else {
                // With no icon and no spinner, the Row holds only the label. The icon reuses the
                // label as its content description.
                icon?.let { Icon(it, label, Modifier.padding(end = 8.dp)) }
            }
            Text(text = label)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TooltipIconButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    areaSize: Dp = 32.dp,
    iconAlpha: Float = 1.0f,
    iconColor: Color? = null,
    tooltipColor: Color = Color.Unspecified
) {

    val windowSettings: WindowSettings = getKoin().get<WindowSettings>()

    // An explicit iconColor wins. Otherwise a dark theme gives onPrimaryLight and a light theme
    // gives onPrimaryDark, the reverse of the pairing used for the spinner above.
    val someColor = iconColor ?: when {
        windowSettings.isDarkTheme() -> onPrimaryLight
        else -> onPrimaryDark
    }

    // The caller's modifier goes to the TooltipBox, not to the IconButton. The touch area is fixed
    // by areaSize, so the defaults centre a 24dp icon in a 32dp area.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(areaSize)
    ) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
            tooltip = {
                PlainTooltip {
                    // With the default Color.Unspecified, Text falls back to its style and content
                    // colour.
                    Text(
                        text = label,
                        color = tooltipColor
                    )
                }
            },
            state = rememberTooltipState(),
            modifier = modifier
        ) {
            // The hand cursor covers only the icon's own bounds, not the whole areaSize. iconAlpha
            // fades the icon through its graphics layer, where 1.0 is fully opaque.
            Icon(
                icon,
                contentDescription = label,
                modifier = Modifier
                    .size(iconSize)
                    .pointerHoverIcon(PointerIcon.Hand)
                    .graphicsLayer(alpha = iconAlpha),
                tint = someColor
            )
        }
    }
}
