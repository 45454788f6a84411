/*
 * Shows the network-certificate screen as a Voyager screen with Compose content. It reads the
 * certificate map, the realm-profile install status and the ToolboxV2 detection from stores on the
 * screen model, and collects each as Compose state so the UI recomposes when they change. The
 * screen draws a title row, then a notice when ToolboxV2 is detected, then the certificate list
 * and the profile popup, and an error popup only while an error text is set.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.component.ManagedByToolboxV2Notice
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

class CertificateScreen : Screen {

    @Composable
    override fun Content() {

        // Models and State Management
        val modelCert: CertificateScreenModel = getViewModel()
        // Starts from an empty map, so the list renders with no certificates until the store emits
        // its first value.
        val listCertificate by modelCert.certificateStorage.certificateContainer.updates.collectAsState(
            initial = mapOf()
        )

        // An empty string means no error. Any other value makes the popup below visible.
        val errorMessagePopup = remember { mutableStateOf("") }
        // The same MutableState goes to CertList and ProfilePopup, so a change made through one is
        // seen by the other.
        val profilePopup = remember { mutableStateOf(false) }

        /* Realm Profile State */
        val profileInstalledStatus by modelCert.profileStore.profileInstalled.updates.collectAsState(
            initial = null
        )

        /* ToolboxV2 Ownership State */
        val toolboxV2Detection by modelCert.toolboxV2Store.detectionFlow.collectAsState()

        Layout(
            main = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp, 20.dp, 16.dp, 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "Network Certificates",
                        style = TextStyle(fontSize = 20.sp)
                    )
                }
                if (toolboxV2Detection.installed) {
                    // Shown only when ToolboxV2 is detected. The same flag is also passed to
                    // CertList.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        ManagedByToolboxV2Notice(
                            "Network certificates on this device are managed by ETH Toolbox V2. " +
                                "This ETH Toolbox no longer requests, renews or revokes certificates or "
                                + "installs network profiles."
                        )
                    }
                }
                // Main Content
                CertList(
                    modelCert,
                    listCertificate,
                    profilePopup,
                    profileInstalledStatus,
                    toolboxV2Detection.installed
                )
                ProfilePopup(profilePopup, profileInstalledStatus)
                if (errorMessagePopup.value != "") {
                    // Dismissing resets the text to empty, which hides the popup on the next
                    // recomposition.
                    Popup(
                        text = errorMessagePopup.value,
                        onDismiss = {
                            errorMessagePopup.value = ""
                        }
                    )
                }
            }
        )
    }

}
