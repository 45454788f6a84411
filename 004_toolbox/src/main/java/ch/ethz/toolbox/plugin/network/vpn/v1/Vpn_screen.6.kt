/*
 * Draws the body of the password popup: a single-line field whose text lives in a caller-owned
 * CharArray state, a show/hide toggle, and a row of action buttons. Whether temporaryPassword is
 * null picks the mode. When it is null, Save calls savePassword and a Remove button is shown. When
 * it is not null, Connect hands the typed array to temporaryPassword and closes the dialog. The
 * keyboard Done action and the main button take the same branches, and every result travels back
 * through the MutableState parameters.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the password popup: its text field, visibility toggle, and save/connect/remove buttons.
// savePassword(coroutineScope, statusText, model, textFieldPassword, showPasswordDialog) is declared elsewhere.
@Composable
private fun ColumnScope.PopupPasswordContent(
    textFieldPassword: MutableState<CharArray>,
    passwordHidden: MutableState<Boolean>,
    model: VpnScreenModel,
    frPassword: FocusRequester,
    temporaryPassword: MutableState<CharArray?>?,
    coroutineScope: CoroutineScope,
    statusText: MutableState<String>,
    showPasswordDialog: MutableState<Boolean>
) {
    /* text */
    val text = String(textFieldPassword.value)

    // Each tap flips passwordHidden. While the text is hidden the icon offers Visibility, meaning
    // "show".
    val trailingIcon: @Composable () -> Unit = {
        IconButton(onClick = { passwordHidden.value = !passwordHidden.value }) {
            val visibilityIcon =
                if (passwordHidden.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
            // Please provide localized description for accessibility services
            val description = if (passwordHidden.value) "Show password" else "Hide password"
            Icon(imageVector = visibilityIcon, contentDescription = description)
        }
    }

    // A new PasswordVisualTransformation is built on each recomposition while hidden. Only the
    // displayed text is masked; the stored characters stay as typed.
    val visualTransformation: VisualTransformation =
        if (passwordHidden.value) PasswordVisualTransformation() else VisualTransformation.None

    /* modifier */
    val modifierTextField:
            Modifier
    // Attaching frPassword lets the caller move focus into this field.
    modifierTextField = Modifier
        .padding(top = 8.dp)
        .width(model.textFieldWidth)
        .focusRequester(frPassword)

    /* keyboard controls */
    val onDone = remember(
        temporaryPassword,
        coroutineScope,
        model,
        statusText,
        showPasswordDialog
    ) {
        { _: KeyboardActionScope ->
            if (textFieldPassword.value.isEmpty()) {
                // Ignored while the field is empty, like the disabled Save/Connect button.
            } else if (temporaryPassword == null) {
                // The emptiness check above is needed here because the IME Done key ignores the
                // button's isEnabled flag. Without it, an empty password could be saved or handed
                // over.
                savePassword(
                    coroutineScope,
                    statusText,
                    model,
                    textFieldPassword,
                    showPasswordDialog
                )
            } else {
                // This passes the reference, not a copy, so temporaryPassword and
                // textFieldPassword now point at the same array.
                temporaryPassword.value = textFieldPassword.value
                showPasswordDialog.value = false
            }
        }
    }
    val keyboardActions = KeyboardActions(
        onDone = onDone
    )

    val keyboardOptions = KeyboardOptions(
        imeAction = ImeAction.Done
    )

    val onValueChange = remember {
        { st: String ->
            // Clear old data  ..
            textFieldPassword.value.fill('\u0000')
            // .. and replace it
            textFieldPassword.value = st.toCharArray()
        }
    }

    // The value is the String copy built from the CharArray at the top of this function, so each
    // edit is rebuilt from the new array.
    TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifierTextField,
        readOnly = false,
        label = { Text(text = "Password") },
        placeholder = { Text(text = "Password") },
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true
    )

    Spacer(modifier = Modifier.height(26.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {

        // The label follows the same null test that the click handler uses.
        val clickText: String = if (temporaryPassword == null) {
            "Save"
        } else {
            "Connect"
        }
        // The keys are the captured parameters, so a new handler is built when any of them changes
        // identity.
        val onClick = remember(
            temporaryPassword,
            coroutineScope,
            model,
            statusText,
            showPasswordDialog
        ) {
            {
                // Unlike onDone, there is no empty check here, because the button is disabled
                // while the field is empty.
                if (temporaryPassword == null) {
                    savePassword(
                        coroutineScope,
                        statusText,
                        model,
                        textFieldPassword,
                        showPasswordDialog
                    )
                } else {
                    temporaryPassword.value = textFieldPassword.value
                    showPasswordDialog.value = false
                }
            }
        }
        // The progress indicator is never shown from this popup.
        IconProgressButton(
            text = clickText,
            isProgressRunning = false,
            isEnabled = textFieldPassword.value.isNotEmpty(),
            onClick = onClick,
            icon = null
        )

        // Remove only appears in Save mode, since a temporary password has nothing stored to
        // delete.
        if (temporaryPassword == null) {
            Spacer(modifier = Modifier.width(8.dp))

            // This is read during composition, so the button is enabled only when a stored
            // password already exists.
            val removeEnabled = model.vpnCredentials.password.isNotEmpty()

            val onRemoveClick = remember(coroutineScope, model, statusText, showPasswordDialog) {
                {
                    // Clearing the stored password, the status update and closing the dialog all
                    // run in order inside one launched coroutine.
                    coroutineScope.launch {
                        model.vpnCredentials.password = CharArray(0)
                        statusText.value = "Password removed"
                        showPasswordDialog.value = false
                    }
                    // An explicit Unit makes the lambda return Unit instead of the Job returned by
                    // launch.
                    Unit
                }
            }
            IconProgressButton(
                text = "Remove",
                isProgressRunning = false,
                isEnabled = removeEnabled,
                onClick = onRemoveClick,
                icon = null
            )
        }
    }
    Spacer(modifier = Modifier.height(16.dp))
}
