/*
 * Renders a read-only exposed dropdown of SAM organization units. The selection is not stored
 * here: the caller passes in the current unit and receives each pick through onOrgUnitSelected.
 * Only the open or closed state lives in this composable.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Lets the user pick one organization unit; shows its label, or a placeholder while none is
 * selected.
 */
@Composable
internal fun SamOrgUnitDropdown(
    samOrgUnits: List<SamOrgUnit>,
    selectedOrgUnit: SamOrgUnit?,
    onOrgUnitSelected: (SamOrgUnit) -> Unit,
) {
    // Local to this dropdown and kept across recompositions; the menu starts closed.
    val expanded = remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = { expanded.value = it },
    ) {
        // Being read-only with an empty onValueChange means typing never changes the value. The
        // field only anchors the menu and shows the chosen label.
        OutlinedTextField(
            value = selectedOrgUnit?.label ?: "",
            onValueChange = {},
            modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
            readOnly = true,
            singleLine = true,
            label = { Text("Organization unit") },
            placeholder = { Text("Select") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
        )
        // Dismissing the menu, such as by clicking outside it, leaves the selection unchanged.
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            // An empty list opens an empty menu. Picking an item reports it and then closes the
            // menu.
            samOrgUnits.forEach { orgUnit ->
                DropdownMenuItem(
                    text = { Text(orgUnit.label) },
                    onClick = {
                        onOrgUnitSelected(orgUnit)
                        expanded.value = false
                    },
                )
            }
        }
    }
}
