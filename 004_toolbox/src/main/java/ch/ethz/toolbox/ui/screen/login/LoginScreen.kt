package ch.ethz.toolbox.ui.screen.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.getScreenModel
import ch.ethz.toolbox.ui.screen.layout.Layout

class LoginScreen : Screen {

    @Composable
    override fun Content() {
        // The model comes from Koin through Voyager and is kept for the lifetime of this screen.
        val model = getScreenModel<LoginScreenModel>()
        val kissModeState = mutableStateOf(false)

        // Load the stored kiss mode once and apply it to the state
        LaunchedEffect(Unit) {
            kissModeState.value = model.windowSettings.isKissMode()
        }

        // The login screen shows no layout actions.
        Layout(actions = {}) {
            LogoAnimation(model.windowSettings)
            ToolboxFont()
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Slogan("Elevate Your Network Experience")
            }
            // The kiss mode state is passed in so the text fields see the stored value once the
            // effect above has loaded it.
            TextFields(model, kissModeState)
        }
    }
}
