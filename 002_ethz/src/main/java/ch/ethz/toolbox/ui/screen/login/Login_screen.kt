/*
 * Builds the login screen's parts with Compose: a logo that assembles itself, a title, a slogan,
 * and a login block with a consent checkbox, a terms link and a button that starts the browser
 * login. The logo shows a fixed border image and fades in three overlay images one after another,
 * choosing dark or light drawables from the window's theme. The login block keeps its own loading,
 * consent and status state and passes these mutable states to browserLogin, together with the
 * model and the navigator. Consent starts from the stored client record, and login errors come
 * from the model.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.ethz.toolbox.backend.http.ClientLocal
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
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Link
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.theme.Fonts
import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.getKoin
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun LogoAnimation(
    windowSettings: WindowSettings
) {
    // Each flag drives one overlay, and all start false so no overlay shows on first composition.
    val isVisibleRight = remember { mutableStateOf(false) }
    val isVisibleLeft = remember { mutableStateOf(false) }
    val isVisibleTop = remember { mutableStateOf(false) }

    // Keyed on Unit, so the sequence runs once each time this enters composition. With these
    // delays the right piece appears at 1200 ms, the left at 1500 ms and the top at 1800 ms.
    LaunchedEffect(Unit) {
        delay(1200.milliseconds)
        isVisibleRight.value = true
        delay(300.milliseconds)
        isVisibleLeft.value = true
        delay(300.milliseconds)
        isVisibleTop.value = true
    }
    // Box draws its children in order, all centered, so the border sits at the bottom and each
    // overlay is stacked over the ones before it.
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        contentAlignment = Alignment.Center
    ) {
        // The border has no visibility flag, so it shows from the first frame; the theme is
        // checked again on each recomposition.
        Image(
            painter = painterResource(
                if (windowSettings.isDarkTheme()) Res.drawable.toolbox_logo_border_dark else Res.drawable.toolbox_logo_border_light
            ),
            contentDescription = null
        )
        AnimatedVisibility(
            visible = isVisibleRight.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(
                    if (windowSettings.isDarkTheme()) Res.drawable.toolbox_logo_right_dark else Res.drawable.toolbox_logo_right_light
                ),
                contentDescription = null
            )
        }
        AnimatedVisibility(
            visible = isVisibleLeft.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(
                    if (windowSettings.isDarkTheme()) Res.drawable.toolbox_logo_left_dark else Res.drawable.toolbox_logo_left_light
                ),
                contentDescription = null
            )

        }
        // The top piece is added last, so it is drawn above the right and left pieces.
        AnimatedVisibility(
            visible = isVisibleTop.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(
                    if (windowSettings.isDarkTheme()) Res.drawable.toolbox_logo_top_dark else Res.drawable.toolbox_logo_top_light
                ),
                contentDescription = null
            )
        }
    }
}

@Composable
fun ToolboxFont() {
    // The title is centered horizontally, 15 dp below whatever precedes it.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "TOOLBOX", style = TextStyle(
                fontSize = 30.sp,
                fontFamily = Fonts.bold
            )
        )
    }
}

@Composable
fun Slogan(text: String) {
    // The caller supplies the text and does all positioning, since this adds no modifier.
    Text(
        text, style = TextStyle(
            fontSize = 12.sp, fontFamily = Fonts.light
        )
    )
}

@Composable
fun BrowserLoginButton(model: LoginScreenModel) {
    val coroutineScope = rememberCoroutineScope()
    // The Navigator is taken from Koin's root scope and is only handed on to browserLogin.
    val navigator = getKoin().scopeRegistry.rootScope.get<Navigator>()

    val loginLoading = remember { mutableStateOf(false) }
    val consentGiven = remember { mutableStateOf(false) }
    val statusText = remember { mutableStateOf("") }

    val clientLocal =
        model.localClientStore.clientLocal
    // Keyed on the clientLocal reference, this re-reads the stored record when that reference
    // changes. A missing (null) record leaves the box unchecked.
    LaunchedEffect(clientLocal) {
        val local: ClientLocal? =
            model.localClientStore.clientLocal.get()
        consentGiven.value = local?.consent ?: false
    }

    // Runs whenever the loading flag changes, but only a true value starts a login. The login is
    // launched in the remembered scope, not in the effect's own coroutine. Because of that,
    // flipping the flag back to false restarts this effect without cancelling the login already in
    // progress.
    LaunchedEffect(loginLoading.value) {
        if (loginLoading.value) {
            coroutineScope.launch {
                browserLogin(
                    model,
                    consentGiven,
                    statusText,
                    navigator,
                    loginLoading
                )
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(70.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Toggling changes only the local consent state. browserLogin receives this same state
            // object.
            Checkbox(
                checked = consentGiven.value,
                onCheckedChange = { consentGiven.value = it },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
            )
            TermsText(model)
        }

        // The error and its 8 dp gap appear only while the model holds a non-null error.
        model.loginError.value?.let { error ->
            ErrorText(error)
            Spacer(modifier = Modifier.height(8.dp))
        }

        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The button is enabled only after consent is given. A click sets loading to true,
            // which triggers the effect above and shows the spinner. A second click while loading
            // is already true leaves the key unchanged, so it starts no second login.
            IconProgressLink(
                icon = Icons.Default.Person,
                label = "Login with Northwind user account",
                onClick = { loginLoading.value = true },
                spinning = loginLoading.value,
                enabled = consentGiven.value
            )
        }

        // A blank status string hides the status line.
        if (statusText.value.isNotBlank()) {
            StatusText(statusText.value)
        }
    }
}

@Composable
fun TermsText(model: LoginScreenModel) {
    // This state is passed to Link, which writes into it; it is local to this composable.
    val linkStatusText = remember { mutableStateOf("") }

    val annotatedText = buildAnnotatedString {
        append("I agree to the ")
        addStyle(
            SpanStyle(
                color = if (model.windowSettings.isDarkTheme()) onSurfaceDark else onSurfaceLight
            ),
            0,
            length
        )
        // Terms link
        val termsStart = length
        append("terms")
        addStyle(
            SpanStyle(
                color = if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight,
                textDecoration = TextDecoration.Underline
            ),
            termsStart,
            length
        )
        // Tags the same 15 to 20 range with tag TERMS and value terms, over exactly the characters
        // that are underlined.
        addStringAnnotation(
            tag = "TERMS",
            annotation = "terms",
            start = termsStart,
            end = length
        )
    }

    // Link receives the styled text, the target address and the status state it may update.
    Link(annotatedText, "https://northwind.example/terms", linkStatusText)

    // Shows the link's status only while that string is non-empty.
    if (linkStatusText.value != "") {
        StatusText(linkStatusText.value)
    }
}
