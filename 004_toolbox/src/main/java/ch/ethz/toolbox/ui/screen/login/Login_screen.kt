/*
 * Builds the parts of the login screen in Compose: a logo made of stacked images that fade in one
 * after another, a title, a slogan, the username and password form, and a consent line with a
 * terms link. The form keeps its state in remembered MutableState holders. Pressing Enter in
 * either field, or clicking the button, sets loginLoading to true, and a LaunchedEffect keyed on
 * that flag starts performLogin with those same holders. Consent is read from the model's local
 * client store. The logo images and text colors switch on the window settings' dark theme flag.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.toolbox_logo_border_dark
import ch.ethz.toolbox.generated.resources.toolbox_logo_border_light
import ch.ethz.toolbox.generated.resources.toolbox_logo_left_dark
import ch.ethz.toolbox.generated.resources.toolbox_logo_left_light
import ch.ethz.toolbox.generated.resources.toolbox_logo_right_dark
import ch.ethz.toolbox.generated.resources.toolbox_logo_right_light
import ch.ethz.toolbox.generated.resources.toolbox_logo_top_dark
import ch.ethz.toolbox.generated.resources.toolbox_logo_top_light
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.ErrorText
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.Link
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight
import ch.ethz.toolbox.ui.theme.Fonts
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

/**
 * Draws the logo border at once, then reveals the right, left and top pieces over it in that fixed
 * order, choosing dark or light images from windowSettings on every composition.
 */
@Composable
fun LogoAnimation(windowSettings: WindowSettings) {
    var isVisibleRight by remember { mutableStateOf(false) } // State to toggle logo right visibility
    var isVisibleLeft by remember { mutableStateOf(false) } // State to toggle logo left visibility
    var isVisibleTop by remember { mutableStateOf(false) } // State to toggle logo top visibility
    // Keyed on Unit, so the effect runs once each time this composable enters composition. The
    // delays add up: right appears at 1200 ms, left at 1500 ms and top at 1800 ms. The flags are
    // only ever set to true here, so the fadeOut exits do not play while the composable stays on
    // screen.
    LaunchedEffect(Unit){
        delay(1200L)
        isVisibleRight = true
        delay(300L)
        isVisibleLeft = true
        delay(300L)
        isVisibleTop = true
    }
    // All children share one centered Box, so each later image is drawn on top of the earlier ones
    // and the border stays underneath.
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        contentAlignment = Alignment.Center) {
        // Center Animation
        Image(
            painter = painterResource(
                if (windowSettings.isDarkTheme())
                    Res.drawable.toolbox_logo_border_dark
                else
                    Res.drawable.toolbox_logo_border_light
            ),
            contentDescription = null,
        )
        // Fades the right piece in once isVisibleRight turns true.
        AnimatedVisibility(
            visible = isVisibleRight,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(
                    if (windowSettings.isDarkTheme())
                        Res.drawable.toolbox_logo_right_dark
                    else
                        Res.drawable.toolbox_logo_right_light
                ),
                contentDescription = null
            )
        }
        // Same pattern for the left piece, which becomes visible 300 ms after the right one.
        AnimatedVisibility(
            visible = isVisibleLeft,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(
                    if (windowSettings.isDarkTheme())
                        Res.drawable.toolbox_logo_left_dark
                    else
                        Res.drawable.toolbox_logo_left_light
                ),
                contentDescription = null
            )
        }
        // The top piece is the last to appear and ends the sequence.
        AnimatedVisibility(
            visible = isVisibleTop,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(
                    if (windowSettings.isDarkTheme())
                        Res.drawable.toolbox_logo_top_dark
                    else
                        Res.drawable.toolbox_logo_top_light
                ),
                contentDescription = null,
            )
        }
    }
}

/**
 * Shows the fixed title text centered in a full-width column, 15 dp below the logo.
 */
@Composable
fun ToolboxFont() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 15.dp),
        horizontalAlignment = Alignment.CenterHorizontally, // Center the text horizontally
        verticalArrangement = Arrangement.Top // Align the text to the top
    ) {
        Text(
            text = "TOOLBOX",
            style = TextStyle(
                fontSize = 30.sp, // Large font size for the title
                fontFamily = Fonts.bold
            )
        )
    }
}

/**
 * Shows the caller's text in the light font at 12 sp, with no layout of its own, so the parent
 * decides where it sits.
 */
@Composable
fun Slogan(text: String) {
    Text(
        text = text,
        style = TextStyle(
            fontSize = 12.sp, // Small font size for regular text
            fontFamily = Fonts.light
        )
    )
}

/**
 * Holds all form state locally. kissModeState is not read here and is only passed on to
 * performLogin.
 */
@Composable
fun TextFields(
    model: LoginScreenModel,
    kissModeState: MutableState<Boolean>
) {
    val scope = rememberCoroutineScope()
    // Resolved from Koin's root scope during every composition of this function, because the
    // lookup is not wrapped in remember.
    val navigator = getKoin().scopeRegistry.rootScope.get<Navigator>()
    val loginLoading: MutableState<Boolean> = remember { mutableStateOf(false) } // Progress bar visibility controller
    val username: MutableState<String> = remember { mutableStateOf(model.initialUsername) }
    // Stored as a CharArray so each edit can zero the previous buffer. A null initial password
    // becomes an empty array.
    val password: MutableState<CharArray> = remember {
        mutableStateOf((model.initialPassword ?: "").toCharArray())
    }
    // Unlike the other holders, the visibility toggle uses rememberSaveable, so it survives where
    // Compose restores saved state.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Request focus for username text field
    val focusRequesterUsername = remember { FocusRequester() }
    // The requested flags make the initial focus request happen once, because onGloballyPositioned
    // fires on every layout pass.
    val requestedUsername = remember { mutableStateOf(false) }
    val focusRequesterPassword = remember { FocusRequester() }
    val requestedPassword = remember { mutableStateOf(false) }
    val textFieldWidth = 320.dp
    val consentGiven = remember { mutableStateOf(false) } // Whether the user accepted the terms
    val statusText: MutableState<String> = remember {
        mutableStateOf("")
    }
    // Scope to retrieve the consent
    val clientLocal = model.localClientStore.getClientLocal()
    LaunchedEffect(clientLocal) {
        // If there is no stored client record, or its consent is null, the checkbox starts
        // unchecked.
        val currentClientLocal = model.localClientStore.getClientLocal().get()
        consentGiven.value = currentClientLocal?.consent ?: false
    }
    // Start the login whenever loginLoading is switched on
    LaunchedEffect(loginLoading.value) {
        if (loginLoading.value) {
            // Launched in the remembered composable scope rather than the effect's own scope.
            // Because of this, the login is not cancelled when the effect restarts after
            // loginLoading changes back; it lives until this composable leaves composition.
            scope.launch {
                performLogin(
                    model = model,
                    isChecked = consentGiven,
                    kissModeState = kissModeState,
                    statusText = statusText,
                    username = username,
                    password = password,
                    navigator = navigator,
                    loginLoading = loginLoading,
                )
            }
        }
    }
    // Lays out the username field, the password field, the consent row, the login button and the
    // optional status, top to bottom.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally, // Center the text horizontally
        verticalArrangement = Arrangement.Top // Align the text to the top
    ) {
        TextField(
            value = username.value,
            onValueChange = { newText ->
                // Handle text changes here
                username.value = newText
            },
            modifier = Modifier
                .onPreviewKeyEvent { keyEvent ->
                    when (keyEvent.key) {
                        // Returning true consumes Enter, so the key does not reach the field.
                        // Clearing focus moves focus out of the form while the login starts.
                        Key.Enter -> {
                            loginLoading.value = true
                            focusManager.clearFocus()
                            return@onPreviewKeyEvent true
                        }

                        else -> {
                            // Every other key passes through to normal text input.
                            return@onPreviewKeyEvent false
                        }
                    }
                }
                .focusRequester(focusRequesterUsername)
                .onGloballyPositioned {
                    // Add this block to run code after the TextField is laid out
                    if (!requestedUsername.value && username.value.isEmpty()) {
                        // Taken only when the username is empty at the first layout. Setting
                        // requestedPassword as well hands the initial focus to this field, so the
                        // password field's own focus request is not meant to take it over.
                        requestedUsername.value = true
                        requestedPassword.value = true
                        focusRequesterUsername.requestFocus()
                    }
                }
                .width(textFieldWidth),
            label = { Text("Username") },
            placeholder = { Text("Enter your username") },
            singleLine = true,
        )
        TextField(
            value = String(password.value),
            onValueChange = { newText ->
                password.value.fill('\u0000')
                password.value = newText.toCharArray()
            },
            modifier = Modifier
                .onPreviewKeyEvent { keyEvent ->
                    when (keyEvent.key) {
                        // Same Enter handling as the username field, so either field can submit
                        // the form.
                        Key.Enter -> {
                            loginLoading.value = true
                            focusManager.clearFocus()
                            return@onPreviewKeyEvent true
                        }

                        else -> {
                            return@onPreviewKeyEvent false
                        }
                    }
                }
                .focusRequester(focusRequesterPassword)
                .onGloballyPositioned {
                    // Add this block to run code after the TextField is laid out
                    scope.launch {
                        // Launched on every layout pass of this field. It receives the shared
                        // requestedPassword flag, which the username field sets when it takes the
                        // initial focus, along with the current username and password.
                        focusPasswordField(
                            focusRequesterPassword = focusRequesterPassword,
                            requestedPassword = requestedPassword,
                            username = username,
                            password = password
                        )
                    }
                }
                .width(textFieldWidth),
            label = { Text("Password") },
            placeholder = { Text("Enter your password") },
            trailingIcon = {
                // Adding the trailing icon to make the password visible
                IconButton(onClick = { passwordVisible = !passwordVisible},
                    modifier = Modifier.focusProperties { canFocus = false }.pointerHoverIcon(PointerIcon.Hand)) {
                    // The eye icon and its description follow passwordVisible. The IconButton has
                    // canFocus set to false, so keyboard focus skips it and the toggle changes
                    // only by pointer.
                    Icon(
                        imageVector =  if (passwordVisible)
                            Icons.Default.Visibility else Icons.Default.VisibilityOff,
                        contentDescription = if (passwordVisible) "Hide password" else "Show password"
                    )
                }
            },
            supportingText = {
                val passwordError = model.loginError.value
                if (passwordError != null) {
                    // Shown under the password field whenever model.loginError holds a value, and
                    // removed again once it becomes null.
                    ErrorText(passwordError)
                }
            },
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(), // Hides the password characters
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
            ),
            singleLine = true,
        )
        // The row is a fixed 70 dp tall, with the checkbox and the terms text centered in it.
        Row(
            modifier = Modifier.fillMaxWidth().height(70.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Toggling changes only the local consentGiven. That value enables the login button
            // and is passed to performLogin as isChecked.
            Checkbox(
                checked = consentGiven.value,
                onCheckedChange = { consentGiven.value = it },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
            )
            TermsText(model)
        }
        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The button shows progress while loginLoading is true and stays disabled until
            // consent is checked.
            IconProgressButton(
                icon = Icons.Default.Person,
                text = "Login",
                onClick = { loginLoading.value = true},
                isLoading = loginLoading.value,
                enabled = consentGiven.value
            )
        }
        // performLogin receives statusText, so any message it writes appears here. A blank message
        // shows nothing.
        if(statusText.value.isNotBlank()) {
            StatusText(statusText.value)
        }
    }
}

//--------------------------------------------------------------------------------------------------
// COMPONENTS
//--------------------------------------------------------------------------------------------------

/**
 * Terms component that shows the consent text with a clickable link to the terms and conditions.
 */
@Composable
fun TermsText(model: LoginScreenModel) {
    // Handed to Link so it can report a message, which is shown below the text.
    val linkStatusText = remember { mutableStateOf("") }
    val darkTheme = model.windowSettings.isDarkTheme()
    val annotatedString = buildAnnotatedString {
        append("I agree to the ")

        // First span with custom color
        addStyle(
            style = SpanStyle(
                color = if (darkTheme) onSurfaceDark else onSurfaceLight
            ),
            start = 0,
            end = length
        )

        // Second span with link color and underline
        val spanStart = length
        // spanStart was captured before this append, so both the style and the "TERMS" annotation
        // cover exactly the five characters of "terms".
        append("terms")
        addStyle(
            style = SpanStyle(
                color = if (darkTheme) primaryDark else primaryLight,
                textDecoration = TextDecoration.Underline,
            ),
            start = spanStart,
            end = length
        )
        // Add annotation to identify the span for clicking
        addStringAnnotation(
            tag = "TERMS",
            annotation = "terms",
            start = spanStart,
            end = length
        )
    }
    // Link receives the styled text, the address of the terms page and the status holder.
    Link(annotatedString, "https://toolbox.example/terms", linkStatusText)
    // The status line appears only after Link has put a non-empty message in linkStatusText.
    if (linkStatusText.value != "") {
        StatusText(linkStatusText.value)
    }
}
