/*
 * Shows a popup, only while the caller's showCatEduroamProfileDialog flag is true, offering to
 * remove or ignore a CAT Eduroam network profile. The caller owns the flag, profile-name list,
 * error message, model and install job; this code only reads and writes them. Remove passes the
 * name list, error message, flag and model to catEduroamProfileDialogCoroutine in a coroutine.
 * Ignore only clears the flag. Closing clears it and cancels the install job. Each callback is
 * remembered so recomposition reuses it until one of its keys changes.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Shows the CAT Eduroam popup with its remove and ignore actions.
@Composable
fun catEduroamProfileDialog(
    showCatEduroamProfileDialog: MutableState<Boolean>, 
    catEduraomProfileName: MutableState<List<String>>,
    errorMessage: MutableState<String>,
    model: ProfileScreenModel,
    installJob: Job?
) {

    // UI

    val scope = rememberCoroutineScope()

    run {
        if (showCatEduroamProfileDialog.value) {
            // Keyed on installJob as well as the flag, so when the caller passes a new job the
            // lambda is rebuilt and cancels that job rather than an earlier one.
            val onClose = remember(showCatEduroamProfileDialog, installJob) {
                {
                    // Cancel
                    showCatEduroamProfileDialog.value = false
                    // Closing also stops any install in progress; with a null job this only hides
                    // the popup.
                    installJob?.cancel("Aborted by user")
                }
            }
            Popup(
                title = "CAT Eduroam Found",
                description = "There is a network profile from CAT Eduroam on your computer. It is recommended to remove it before installing new Profiles:",
                onClose = onClose,
            ) {
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Spacer(Modifier.height(24.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {

                        val onRemove = remember(
                            scope,
                            catEduraomProfileName,
                            model,
                            errorMessage,
                            showCatEduroamProfileDialog
                        ) {
                            {
                                // The click returns at once without waiting for the removal. The
                                // scope from rememberCoroutineScope cancels this work when
                                // catEduroamProfileDialog leaves the composition, but not when
                                // only the popup hides.
                                scope.launch {
                                    catEduroamProfileDialogCoroutine(
                                        catEduraomProfileName,
                                        errorMessage,
                                        showCatEduroamProfileDialog,
                                        model
                                    )
                                }
                            }
                        }
                        IconProgressLink(
                            text = "Remove",
                            onClick = onRemove,
                        )

                        Spacer(Modifier.width(18.dp))

                        val onIgnore = remember(showCatEduroamProfileDialog) {
                            {
                                // Unlike onClose, this leaves installJob running and only hides
                                // the popup.
                                showCatEduroamProfileDialog.value = false
                            }
                        }
                        IconProgressLink(
                            text = "Ignore",
                            onClick = onIgnore,
                        )
                    }
                }
            }
        }
    }

}
