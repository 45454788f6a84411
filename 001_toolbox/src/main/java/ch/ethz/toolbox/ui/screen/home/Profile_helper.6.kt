/*
 * Renders one network profile and ties the row's behaviour to the profile's enabled flag: enabled
 * rows toggle selection from the card or the checkbox, while disabled rows are dimmed and get a
 * button that shows or hides details. The expansion flag is local UI state kept with remember, so
 * it resets if the item leaves composition. Selection is never stored here; every change goes out
 * through onCheckedChange and the caller decides what to keep.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.realm.NetworkProfile
import ch.ethz.toolbox.ui.component.TooltipIconButton
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight

// A profile row inside a card: a checkbox, the profile name and, for disabled
// profiles, a button that expands a details section.

@Composable
fun ExpandableListItem(
    model: ProfileScreenModel,
    networkProfile: NetworkProfile,
    onCheckedChange: (Boolean) -> Unit
) {
    var isExpanded by remember { mutableStateOf(false) }
    // Read on each composition; this one flag sets the alpha, clickability, hover icon and whether
    // the info button appears.
    val isEnabled = networkProfile.enabled.value
    // Only the checkbox and the name are dimmed to 0.6; the card itself stays fully opaque.
    val contentAlpha = if (isEnabled) 1f else 0.6f

    // Expand the details when the profile gets disabled
    LaunchedEffect(isEnabled) {
        // The effect only opens the details; collapsing is left to the button, so re-enabling does
        // not reset isExpanded.
        if (!isEnabled) {
            isExpanded = true
        }
    }

    // Add divider with labels for Wi-Fi and WIRED
    when (networkProfile.id) {
        // Ids 1 and 3 start the two sections, and the header is emitted before that profile's
        // card, so it sits above it; every other id gets no header.
        1L -> DividerWithText("Wi-Fi")
        3L -> DividerWithText("WIRED")
        else -> {}
    }

    // Wrap the whole card in a clickable modifier if profile is enabled
    val cardModifier = if (isEnabled) {
        // The card click passes the negated selection, for example selected true calls
        // onCheckedChange(false).
        Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .clickable { onCheckedChange(!networkProfile.selected.value) }
    } else {
        // Disabled cards get no clickable, and the checkbox is disabled too, so the row cannot
        // change selection.
        Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
    }

    Card(
        modifier = cardModifier,
        shape = MaterialTheme.shapes.medium
    ) {
        // The hand pointer appears only when the row is clickable.
        Row(
            modifier = if (isEnabled) Modifier
                .fillMaxWidth()
                .pointerHoverIcon(PointerIcon.Hand)
            else Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Checkbox
            Checkbox(
                checked = networkProfile.selected.value,
                onCheckedChange = { onCheckedChange(it) },
                modifier = Modifier
                    .alpha(contentAlpha)
                    .pointerHoverIcon(if (isEnabled) PointerIcon.Hand else PointerIcon.Default),
                enabled = isEnabled
            )

            // Profile name
            Text(
                text = networkProfile.name,
                modifier = Modifier
                    .weight(1f)
                    .alpha(contentAlpha),
                style = MaterialTheme.typography.bodyMedium
            )

            // Only show the info icon when the profile is disabled
            if (!isEnabled) {
                val iconResource = if (isExpanded)
                    Icons.Filled.KeyboardArrowUp
                else
                    Icons.Outlined.Info

                val tooltipText = if (isExpanded) "Collapse" else "Click for more information"

                // In dark theme the icon uses onSurfaceLight and the error tint errorDark; light
                // theme swaps both.
                val iconTint = if (model.windowSettings.isDarkTheme())
                    onSurfaceLight
                else onSurfaceDark

                val iconInfoTint = if (model.windowSettings.isDarkTheme())
                    errorDark
                else
                    errorLight

                // The click flips only the local expansion flag and leaves the profile untouched.
                TooltipIconButton(
                    iconResource = iconResource,
                    tooltipText = tooltipText,
                    onClick = { isExpanded = !isExpanded },
                    iconTint = iconTint,
                    iconErrorTint = iconInfoTint
                )
            }

        }

        // Expanded region
        AnimatedVisibility(visible = isExpanded) {
            // The details open inside the same card, below the row.
            ExpandableListItemDetails(networkProfile, model)
        }

    }
}
