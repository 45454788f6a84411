/*
 * Provides themed Compose controls: a filled button, a text link, an icon button with a tooltip, a
 * scaled switch and a circular chevron button. IconProgressButton, IconProgressLink and
 * SettingsButton each remember one MutableInteractionSource. That source both feeds their hover
 * and focus state and is handed to the Button, clickable, hoverable or focusable it drives, so
 * color, underline or background recompose when the pointer or keyboard focus arrives.
 * IconProgressButton and TooltipIconButton take theme colors from a WindowSettings looked up in
 * Koin's root scope, while the rest read MaterialTheme.colorScheme. PluginSettingsButton only
 * delegates to IconProgressButton with an empty label.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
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

/**
 * A button that shows a progress spinner when [spinning] is true, and an optional leading icon otherwise.
 *
 * @param icon Optional leading icon
 * @param label Button text
 * @param onClick Action on click
 * @param spinning Whether to show progress spinner instead of icon
 * @param enabled Whether the button is actionable
 * @param announceLabel Label announced to a11y services (defaults to [label])
 */
@Composable
fun IconProgressButton(
    icon: ImageVector? = null,
    label: String,
    onClick: () -> Unit = {},
    spinning: Boolean = false,
    enabled: Boolean = true,
    // if not set, defaults to [label] which should always be set
    announceLabel: String? = label
) {
    // WindowSettings is looked up in Koin's root scope on every recomposition, so a definition
    // must be registered there or get throws.
    val windowSettings: WindowSettings = getKoin().scopeRegistry.rootScope.get()
    // The default of announceLabel already equals label, so the fallback only matters when a
    // caller passes null explicitly.
    var modifier = Modifier
        .semantics { contentDescription = announceLabel ?: label }

    // One interaction source is shared by Button and hoverable, so hover and keyboard
    // focus both feed the state that picks the container color.
    val interactionSource = remember { MutableInteractionSource() }
    // Reading these State values through delegation makes this composable recompose whenever hover
    // or focus changes.
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()

    // The base container color is the theme's primary. It is replaced by secondary on the next
    // line while hovered or focused.
    val green = if (windowSettings.isDarkTheme()) primaryDark else primaryLight
    // For example, in the light theme a pointer over the button gives secondaryLight, and once it
    // leaves with no focus the color returns to primaryLight.
    val buttonColor =
        if (isHovered || isFocused) if (windowSettings.isDarkTheme()) secondaryDark else secondaryLight else green
    val contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)

    // The hand cursor is shown only while the button is actionable. A disabled button keeps the
    // default pointer.
    modifier = modifier.then(
        if (enabled)
            Modifier.pointerHoverIcon(PointerIcon.Hand)
        else Modifier.pointerHoverIcon(PointerIcon.Default)
    )

    // The Button itself is the focus stop, and reports focus through the shared source.
    modifier = modifier.hoverable(interactionSource)

    // The Button gets the same interactionSource, so its own press and focus interactions land
    // where isFocused collects them.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors =
            ButtonDefaults.buttonColors(
                containerColor = buttonColor,
            ),
        contentPadding = contentPadding,
        interactionSource = interactionSource,
    ) {
        // Content is top-aligned in a Row. The leading slot holds either the spinner or the icon,
        // never both.
        Row(verticalAlignment = Alignment.Top) {
            // While spinning, the icon is hidden even if one was passed, but the label is still
            // drawn after the spinner.
            if (spinning) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(end = 6.dp).size(20.dp),
                    color = if (windowSettings.isDarkTheme()) onPrimaryDark else onPrimaryLight,
                    strokeWidth = 2.dp,
                )
            } else {
                if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = label,
                        modifier = Modifier.padding(end = 8.dp),
                    )
                }
            }

            // The label is always emitted. With an empty label, as PluginSettingsButton passes,
            // only the icon or spinner is visible.
            Text(text = label)
        }
    }
}

/**
 * A link-style button (text only) with an optional leading icon or spinner.
 * Similar to [IconProgressButton] but styled as a text link, underlined on hover or focus.
 *
 * @param icon Optional leading icon (ignored when [spinning] is true)
 * @param label Button text
 * @param onClick Action on click
 * @param spinning Whether to show a progress spinner instead of the icon
 * @param enabled Whether the button is actionable
 * @param announceLabel Label announced to a11y services (defaults to [label])
 */
@Composable
fun IconProgressLink(
    icon: ImageVector? = null,
    label: String,
    onClick: () -> Unit = {},
    spinning: Boolean = false,
    enabled: Boolean = true,
    announceLabel: String? = label,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()

    // The order of the branches matters: the disabled check comes first, so a disabled link stays
    // at 38% onSurface even while hovered.
    val linkColor = when {
        !enabled -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
        isHovered || isFocused -> MaterialTheme.colorScheme.secondary
        else -> MaterialTheme.colorScheme.primary
    }
    // The underline depends only on hover or focus and does not look at enabled.
    val decoration = if (isHovered || isFocused) TextDecoration.Underline else TextDecoration.None

    // The color is read here in composition because MaterialTheme is not readable inside the
    // non-composable drawBehind lambda.
    val focusRingColor = MaterialTheme.colorScheme.secondary

    var modifier: Modifier =
        Modifier.semantics {
            // A plain Row has no role of its own, so Role.Button is set for accessibility
            // services.
            contentDescription = announceLabel ?: label
            role = Role.Button
        }

    // focus ring drawn slightly outside the link bounds
    modifier = modifier.drawBehind {
        if (isFocused) {
            // The ring is drawn 4dp beyond each side and 2dp above and below. At density 1, a
            // 100x20 px link gets a rectangle at (-4,-2) sized 108x24.
            val strokeWidth = 1.5.dp.toPx()
            val padding = 4.dp.toPx()
            val verticalPadding = 2.dp.toPx()
            drawRoundRect(
                color = focusRingColor,
                topLeft = Offset(-padding, -verticalPadding),
                size = Size(
                    size.width + padding * 2,
                    size.height + verticalPadding * 2
                ),
                cornerRadius = CornerRadius(4.dp.toPx()),
                style = Stroke(width = strokeWidth),
            )
        }
    }

    // The click handler is attached only when enabled. indication is null, so no ripple shows, and
    // presses are emitted into the shared source.
    modifier = modifier.then(
        if (enabled) {
            Modifier
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
                .pointerHoverIcon(PointerIcon.Hand)
        } else Modifier
    )

    // hoverable is always attached, but focusable follows enabled. A disabled link therefore never
    // takes keyboard focus and never draws the focus ring.
    modifier = modifier
        .hoverable(interactionSource)
        .focusable(enabled, interactionSource)

    // Items are centered vertically, so the 18dp icon lines up with the bodyMedium text.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (spinning) {
            // The padding comes after size, so it eats into the 18dp box instead of adding space
            // outside it.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp).padding(end = 4.dp),
                color = linkColor,
                strokeWidth = 2.dp,
            )
        } else if (icon != null) {
            // contentDescription is null because the Row's semantics already carry the label.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp).padding(end = 4.dp),
                tint = linkColor,
            )
        }
        Text(
            text = label,
            color = linkColor,
            textDecoration = decoration,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Shows an icon inside an IconButton whose label appears as a tooltip above it and as its content
 * description. When iconColor is null, a dark theme tints with onPrimaryLight and a light theme
 * with onPrimaryDark.
 */
@Composable
fun TooltipIconButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    areaSize: Dp = 32.dp,
    iconAlpha: Float = 1f,
    // show dark or light colored icon
    iconColor: Color? = null,
    tooltipColor: Color = Color.Unspecified,
) {
    // This is the same root-scope Koin lookup as in IconProgressButton, repeated on each
    // recomposition.
    val windowSettings: WindowSettings = getKoin().scopeRegistry.rootScope.get()

    // pick the right icon color for the colorScheme
    val iconColor2: Color = iconColor
        ?: if (windowSettings.isDarkTheme()) onPrimaryLight else onPrimaryDark

    // The clickable area is areaSize while the glyph is iconSize, which is 32dp and 24dp by
    // default. The caller's modifier goes to the inner TooltipBox, not to this IconButton.
    IconButton(onClick = onClick, modifier = Modifier.size(areaSize)) {
        // With the default Color.Unspecified, Text falls back to its style and content color
        // instead of a fixed tooltip color.
        TooltipBox(positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above), tooltip = { PlainTooltip { Text(label, color = tooltipColor) } }, state = rememberTooltipState(), modifier = modifier) {
            // iconAlpha fades only the icon, not the button area or the tooltip.
            Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(iconSize).alpha(iconAlpha), tint = iconColor2)
        }
    }
}

/**
 * Wraps a Material3 Switch drawn at 75% scale. scale only transforms drawing, so the switch still
 * takes its full layout size. Unchecked state uses a 38% onSurface thumb, a 12% onSurface track
 * and no border.
 */
@Composable
fun EthSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thumbContent: (@Composable () -> Unit)? = null,
) {
    // The hand cursor is added only when enabled, as with the other controls here.
    Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier.scale(0.75f).then(if (enabled) Modifier.pointerHoverIcon(PointerIcon.Hand) else Modifier), thumbContent = thumbContent, enabled = enabled, colors = SwitchDefaults.colors(uncheckedThumbColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f), uncheckedTrackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f), uncheckedBorderColor = Color.Transparent),)
}

/**
 * Renders a chevron-only IconProgressButton. The tooltip text is never displayed, only passed on
 * as the accessibility label.
 */
@Composable
fun PluginSettingsButton(
    onClick: () -> Unit,
    tooltip: String? = null,
    enabled: Boolean = true,
) {
    // If tooltip is null, IconProgressButton's fallback uses the empty label, so the content
    // description is empty.
    IconProgressButton(
        icon = Icons.Filled.ChevronRight,
        label = "",
        onClick = onClick,
        spinning = false,
        enabled = enabled,
        announceLabel = tooltip,
    )
}

/**
 * A circular ghost-style icon button with a chevron icon and an optional tooltip on hover.
 */
@Composable
fun SettingsButton(
    onClick: () -> Unit,
    enabled: Boolean = true,
    announceLabel: String? = null,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()

    // The 8% onSurface highlight is the only hover or focus feedback, because the clickable below
    // has no indication. A disabled button stays transparent.
    val backgroundColor = if (enabled && (isHovered || isFocused))
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    else
        Color.Transparent

    // The icon is at 60% onSurface when enabled and drops to the usual 38% disabled alpha
    // otherwise.
    val iconTint = if (enabled)
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.60f)
    else
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)

    // When announceLabel is null, the tooltip lambda emits nothing, so hovering shows no popup.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
            TooltipAnchorPosition.Above,
        ),
        tooltip = { if (announceLabel != null) PlainTooltip { Text(announceLabel) } },
        state = rememberTooltipState(),
    ) {
        // clip comes before background, so the highlight fills a 36dp circle rather than a square.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(backgroundColor)
                .semantics {
                    // The content description falls back to an empty string when no label is
                    // given.
                    contentDescription = announceLabel ?: ""
                    role = Role.Button
                }
                .then(
                    if (enabled) {
                        // As in IconProgressLink, the click handler and hand cursor exist only
                        // while enabled, and presses feed the shared source.
                        Modifier
                            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
                            .pointerHoverIcon(PointerIcon.Hand)
                    } else Modifier
                )
                .hoverable(interactionSource)
                .focusable(enabled, interactionSource),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null because the surrounding Box's semantics already describe
            // the button.
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = iconTint,
            )
        }
    }
}
