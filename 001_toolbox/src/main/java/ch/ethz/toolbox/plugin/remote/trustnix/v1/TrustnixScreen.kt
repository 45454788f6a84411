package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.component.ManagedByToolboxV2Notice
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import kotlinx.coroutines.flow.map

class TrustnixScreen : Screen {

    @Composable
    override fun Content() {
        val model = getViewModel<TrustnixScreenModel>()
        val trustnixState by model.trustnixStore.state.collectAsState()
        val userStore = model.userStore
        // Until the first auth value arrives the user counts as signed out, so services render in
        // their unauthenticated form first.
        val isAuthenticated by userStore.auth.map { it != null }.collectAsState(initial = false)
        val toolboxV2 by model.toolboxV2Store.detectionFlow.collectAsState()
        // Null until the badge flow emits, so no environment badge shows on the first frames.
        val environmentBadgeLabel by model.environmentBadge.collectAsState(initial = null)

        Layout(title = { Text("Trustnix") }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = 20.dp,
                        bottom = 16.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This notice and the hidden certificate section below both depend on the same
                // detection value, so they always change together.
                if (toolboxV2.installed) {
                    ManagedByToolboxV2Notice(
                        message = "ETH Toolbox V2 is installed on this device. Trustnix requests from this ETH Toolbox use your login only and send no client certificate."
                    )
                }

                // Any global error is drawn above the status.
                TrustnixGlobalError(model)
                TrustnixStatus(trustnixState, model, environmentBadgeLabel)

                // With Toolbox V2 present no client certificate is used, so its section is hidden
                if (!toolboxV2.installed) {
                    TrustnixCertificateSection(model)

                    // The divider only separates the certificate section from the services, so it
                    // is hidden together with that section.
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 4.dp)
                    )
                }

                TrustnixServices(model, trustnixState, isAuthenticated)
            }
        }
    }

}
