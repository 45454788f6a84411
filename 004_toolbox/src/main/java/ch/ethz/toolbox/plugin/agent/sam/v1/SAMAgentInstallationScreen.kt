/*
 * Guides the user through installing the SAM Agent, starts the install through the model's
 * manager, and then polls the stored agent record until the agent is installed and scheduled
 * before leaving the screen. Three remembered states drive it. installing switches between the
 * guidance text and the in-progress notice and disables the button. progress carries status text
 * that the installer writes. checkInstalled starts the polling effect once install returns no
 * error. The stored sam record is marked INSTALLING before the install call and set back to
 * UNINSTALLED if the call fails.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallDesktop
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.SAMAgentInstalled
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.macos_sam_choose_org_prod
import ch.ethz.toolbox.generated.resources.macos_sam_choose_org_test
import ch.ethz.toolbox.generated.resources.windows_sam_choose_org_prod
import ch.ethz.toolbox.generated.resources.windows_sam_choose_org_test
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.component.WindowsAdminPromptNotice
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.getKoin

/**
 * Voyager screen with no constructor arguments; all of its data comes from the view model and from
 * Koin.
 */
class SAMAgentInstallationScreen: Screen {

    @Composable
    override fun Content() {

        val model = getViewModel<SAMAgentInstallationModel>()
        val scope = rememberCoroutineScope()
        // Resolved from the root Koin scope rather than from the composition, so pop() at the end
        // acts on that Navigator.
        val navigator = getKoin().scopeRegistry.rootScope.get<Navigator>()

        val installing = remember { mutableStateOf(false) }
        // An empty string means no status yet, so the headline shows the plain title; the same
        // state object is handed to install so the manager can write its progress into it.
        val progress = remember { mutableStateOf("") }
        // Stays false until install succeeds; flipping it to true relaunches the LaunchedEffect
        // keyed on it below.
        val checkInstalled = remember { mutableStateOf(false) }

        Layout(
            title = {
                Text(text = "Install SAM Agent")
            },
            content = {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                ) {
                    Column(Modifier
                        .fillMaxWidth()
                        .padding(16.dp)) {

                        // While installing, the guidance and images are replaced by a short
                        // notice, which on Windows is the admin-prompt notice.
                        if(installing.value) {
                            // Installing state

                            if(OperatingSystem.current == OS.WINDOWS) {
                                WindowsAdminPromptNotice()
                            } else {
                                Text(text = "Please follow the install guide")
                            }

                        } else {
                            // Default state

                            Text(text = "When you click the \"Install\" button, the SAM Agent installation process will begin.")
                            Text(text = "To proceed, you will need to temporarily provide administrative rights on your operating system. This is necessary to complete the installation successfully.")

                            HorizontalDivider(modifier = Modifier
                                .padding(top = 8.dp, bottom = 8.dp))

                            // Read through property delegation; only env.config.env decides which
                            // guidance and image are shown.
                            val env by model.environment
                            // PRODUCTION shows the organization-choice image; every other
                            // environment type falls to the "Test" guidance.
                            if(env.config.env == EnvironmentType.PRODUCTION) {
                                Text(text = "Please choose your organization unit when prompted. If you are not sure please choose \n" +
                                        "\"Ich weiss es nicht\":")

                                // The image is the macOS one only on MACOS; any other OS, Linux
                                // included, gets the Windows image.
                                Image(
                                    painter = painterResource(
                                        if (OperatingSystem.current == OS.MACOS)
                                            Res.drawable.macos_sam_choose_org_prod
                                        else
                                            Res.drawable.windows_sam_choose_org_prod
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.padding(top = 8.dp).width(360.dp)
                                )
                            } else {
                                Text(text = "Please choose \"Test\" when prompted to set your environment:")
                                Image(
                                    painter = painterResource(
                                        if (OperatingSystem.current == OS.MACOS)
                                            Res.drawable.macos_sam_choose_org_test
                                        else
                                            Res.drawable.windows_sam_choose_org_test
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier.padding(top = 8.dp).width(360.dp)
                                )
                            }

                        }
                    }

                    HorizontalDivider()

                    Spacer(modifier = Modifier.height(6.dp))

                    ListItem(
                        headlineContent = {
                            if(progress.value == "") {
                                Text(text = "Install SAM Agent")
                            } else {
                                StatusText(progress.value)
                            }
                        },
                        supportingContent = {
                            Text(text = "Installs the SAM Agent on this device")
                        },
                        trailingContent = {
                            IconProgressButton(
                                icon = Icons.Default.InstallDesktop,
                                contentDescription = "Install",
                                onClick = {

                                    scope.launch {
                                        // Set first, so the button is disabled and shows progress
                                        // before any suspending work begins, which blocks a second
                                        // concurrent install.
                                        installing.value = true

                                        // If the store holds no record, the safe calls skip the
                                        // status change and null is written back as it was.
                                        val sam = model.samStore.sam.get()
                                        sam?.installed = AgentStatus.INSTALLING
                                        model.samStore.sam.set(sam)

                                        // install returns an error, or null on success, and
                                        // reports progress through the passed state.
                                        val err = model.samMgr.install(progress)

                                        if (err != null) {
                                            // The error message becomes the headline; if the
                                            // message is null, toString() shows the text "null".
                                            progress.value = err.message.toString()
                                            installing.value = false;
                                            sam?.installed = AgentStatus.UNINSTALLED
                                            model.samStore.sam.set(sam)
                                            // Returning here skips both the event and the polling,
                                            // so the screen stays open with the button enabled
                                            // again.
                                            return@launch
                                        }

                                        // The event is emitted only after install reported no
                                        // error; the agent may still not yet be marked installed.
                                        model.eventBus.emit(SAMAgentInstalled)

                                        // Starts the polling effect; it is never reset to false,
                                        // so the effect runs once per screen instance.
                                        checkInstalled.value = true
                                    }
                                },
                                enabled = !installing.value,
                                showProgress = installing.value
                            )
                        }
                    )
                }
            })

        // Poll the store until the agent reports as installed and scheduled
        LaunchedEffect(checkInstalled.value) {
            // On first composition the key is false, so the effect exits without polling.
            if(!checkInstalled.value) return@LaunchedEffect

            var sam = model.samStore.sam.get()

            while(true) {
                // A missing record counts as UNSPECIFIED, so polling continues until a record
                // appears.
                val status = sam?.installed ?: AgentStatus.UNSPECIFIED
                // Both conditions must hold at the same check; isScheduled is asked again on each
                // pass, and the loop has no timeout.
                if(status == AgentStatus.INSTALLED && model.samMgr.isScheduled()) {
                    model.clientUpdating()
                    break
                }
                // Re-reads the store once a second; for example, if the status turns INSTALLED and
                // the agent is scheduled after about 3.5 s, the fourth re-read exits the loop.
                delay(1000)
                sam = model.samStore.sam.get()

            }
            // Reached only through the break, so clientUpdating has always run before
            // realmUpdating.
            model.realmUpdating()
            progress.value = "Finished"
            installing.value = false;
            // Leaves the screen after the final status is set; progress and installing are reset
            // first for the case where this instance is shown again.
            navigator.pop()
        }
    }
}
