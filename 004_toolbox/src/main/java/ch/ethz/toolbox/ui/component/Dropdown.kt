package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Dropdown component allows selection by choosing one element out of
 *  a list of options.
 * This is the exposed dropdown implementation of Jetpack Compose.
 */
@Composable
fun Dropdown(
    value: String,
    supportingText: String,
    options: List<Option>,
    label: String,
    onValueChangedEvent: (String) -> Unit,
    modifier: Modifier = Modifier,
    enableDropdown: Boolean = true,
) {
    // State of the menu
    val expanded = remember { mutableStateOf(false) }

    // Get the active option
    val selectedOption: Option? = options.find { it.text == value }

    // onExpandedChange ignores the value the box requests and inverts the current state instead,
    // so each anchor click flips it. The trailing icon's "active" marker depends on
    // selectedOption. That lookup matches value against option texts exactly, so a value not in
    // options yields null and no marker. With duplicate texts, the first match decides.
    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = {
            expanded.value = !expanded.value
        },
        modifier = modifier
            .padding(
                bottom = 16.dp,
            )
            .pointerHoverIcon(
                icon = PointerIcon.Hand,
            ),
    ) {
        // Text field
        OutlinedTextField(
            value = value,
            onValueChange = onValueChangedEvent,
            // The `menuAnchor` modifier must be passed to the text field for correctness.
            modifier = Modifier
                .menuAnchor(
                    type = ExposedDropdownMenuAnchorType.PrimaryNotEditable,
                    enabled = enableDropdown,
                )
                .pointerHoverIcon(
                    icon = PointerIcon.Hand,
                )
                .onFocusChanged { focusState ->
                    if (focusState.hasFocus) {
                        // Gaining focus, for example by keyboard navigation, opens the menu even
                        // without a click. This path only ever sets expanded to true. Closing
                        // happens through onDismissRequest or an item click.
                        expanded.value = true
                    }
                },
            singleLine = true,
            enabled = enableDropdown,
            readOnly = true,
            label = {
                DisableSelection {
                    // DisableSelection stops the label from being picked up by an enclosing
                    // SelectionContainer. Without it, clicks meant to open the menu could start a
                    // text selection.
                    Text(
                        text = label,
                    )
                }
            },
            supportingText = {
                DisableSelection {
                    // The supporting text is always composed, so an empty string still reserves
                    // the supporting-text slot below the field.
                    Text(
                        text = supportingText,
                    )
                }
            },
            placeholder = {
                DisableSelection {
                    // The placeholder appears only while value is empty. Because the field is
                    // readOnly, value changes only through onValueChangedEvent, called from an
                    // item click.
                    Text(
                        text = "Select",
                    )
                }
            },
            trailingIcon = {
                // Row to show the active option and the expand/collapse icon
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Show the active status of the selected option, if any
                    if (selectedOption?.active == true) {
                        // Row containing active option info
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Icon for active status
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                modifier = Modifier.size(
                                    size = 16.dp,
                                ),
                            )

                            // Text indicating the option is active
                            Text(
                                text = "active",
                                modifier = Modifier.padding(
                                    start = 4.dp,
                                ),
                                fontSize = 12.sp,
                            )
                        }
                    }

                    // Dropdown expand/collapse icon
                    ExposedDropdownMenuDefaults.TrailingIcon(
                        expanded = expanded.value,
                    )
                }
            },
            colors = ExposedDropdownMenuDefaults.textFieldColors(),
        )

        // The menu is composed only while enableDropdown is true, but expanded is remembered
        // either way. Re-enabling therefore shows the menu in whatever state expanded held when
        // it was disabled.
        if (enableDropdown) {
            // Menu
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = {
                    // When the dropdown menu shall be closed, hide it.
                    expanded.value = false
                },
                modifier = Modifier
                    .exposedDropdownSize(
                        matchAnchorWidth = true,
                    )
                    .pointerHoverIcon(
                        icon = PointerIcon.Hand,
                    ),
            ) {
                // Menu item for each option
                options.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            // Option item row
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Option text
                                DisableSelection {
                                    // The displayed text is also the value handed to
                                    // onValueChangedEvent and later matched against value. Options
                                    // with equal text therefore cannot be told apart once
                                    // selected.
                                    Text(
                                        text = option.text,
                                        modifier = Modifier
                                            .pointerHoverIcon(
                                                icon = PointerIcon.Hand,
                                            ),
                                    )
                                }

                                // Display 'active' status if the option is active
                                if (option.active) {
                                    // Row containing 'active' status info
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // Icon representing the active status
                                        Icon(
                                            imageVector = Icons.Default.Check,
                                            contentDescription = null,
                                            modifier = Modifier.size(
                                                size = 16.dp,
                                            ),
                                        )

                                        // Text displaying 'active' status
                                        Text(
                                            text = "active",
                                            modifier = Modifier
                                                .padding(
                                                    start = 4.dp,
                                                )
                                                .pointerHoverIcon(
                                                    icon = PointerIcon.Hand,
                                                ),
                                            fontSize = 12.sp,
                                        )
                                    }
                                }
                            }
                        },
                        onClick = { // Set the text value of the dropdown that is passed via `value` and call the update event function
                            onValueChangedEvent(option.text)
                            // Dismiss the menu
                            expanded.value = false
                        },
                        modifier = Modifier
                            .pointerHoverIcon(
                                icon = PointerIcon.Hand,
                            ),
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                    )
                }
            }
        }
    }
}
