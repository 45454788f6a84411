/*
 * Renders a list of Option values as Material 3 dropdown menu items, one row per option, with the
 * option text on the left and, for an active option, a small check icon and "active" label on the
 * right. The caller owns the shared expanded state and the change callback. Selecting an item
 * first reports the option's text through the callback, then sets expanded to false so the menu
 * closes.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Represents the content of a dropdown menu.
 *
 * @property options A list of [Option] objects representing the menu items.
 * @property onValueChangedEvent A callback function to be invoked when an option is selected.
 * @property expanded A mutable state indicating whether the dropdown menu is expanded.
 */
private class DropdownMenuContent(
    private val options: List<Option>,
    private val onValueChangedEvent: (String) -> Unit,
    private val expanded: MutableState<Boolean>
) {

    /**
     * Invokes the Composable function to render the dropdown menu.
     * @param scope The [ColumnScope] where the menu items will be rendered.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // One DropdownMenuItem is emitted per option, in list order, and an empty list renders an
        // empty menu.
        options.forEach { option ->
            DropdownMenuItem(
                text = {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // DisableSelection keeps the label from being selected as text if an
                        // enclosing SelectionContainer exists, so a press still acts as a click.
                        DisableSelection {
                            Text(text = option.text)
                        }
                        // Because the outer row fills the width with SpaceBetween, this marker is
                        // pushed to the right edge, opposite the label.
                        if (option.active) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The icon has no content description, so the neighbouring
                                // "active" text is what describes it.
                                Icon(
                                    modifier = Modifier.size(16.dp),
                                    imageVector = Icons.Default.Check,
                                    contentDescription = null
                                )
                                Text(
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .pointerHoverIcon(PointerIcon.Hand),
                                    text = "active",
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                },
                onClick = remember(onValueChangedEvent, option) {
                    {
                        // Only option.text is passed on, so listeners tell choices apart by text,
                        // and two options with the same text cannot be told apart.
                        onValueChangedEvent(option.text)
                        // Writing false to the caller's expanded state closes the menu after each
                        // selection, even if the option was already active.
                        expanded.value = false
                    }
                },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                enabled = true,
                contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
            )
        }
    }
}
