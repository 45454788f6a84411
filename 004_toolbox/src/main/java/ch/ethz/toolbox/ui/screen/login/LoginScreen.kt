/*
 * Renders the login screen as a Voyager screen: it obtains a LoginScreenModel and fills the shared
 * Layout with the logo animation, ToolboxFont, a centered slogan and the browser login button.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

class LoginScreen : Screen {

    @Composable
    override fun Content() {
        // One model instance serves both the logo animation and the login button.
        val model = getViewModel<LoginScreenModel>()

        // The login screen shows no top bar.
        Layout(topBar = {}) {
            LogoAnimation(model.windowSettings)
            ToolboxFont()
            // Full width lets CenterHorizontally center the slogan across the whole screen.
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Slogan("Elevate Your Network Experience")
            }
            // Consent and login in the system browser; the model picks the next screen.
            BrowserLoginButton(model)
        }
    }
}
