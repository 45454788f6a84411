/*
 * Renders the SAM Agent install step as an instruction panel above a footer row holding progress
 * text and the install button. While installing is false, the panel explains the admin-rights
 * requirement. Based on the current OS and the environment type in model.environment, it then
 * either offers an org-unit dropdown (Windows) or shows a screenshot of the prompt to expect
 * (other systems). While installing is true, the panel shrinks to a single notice. The footer
 * passes every state holder to InstallButtonContent and shows progress through
 * SamInstallationProgress.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.macos_sam_choose_org_prod
import ch.ethz.toolbox.generated.resources.macos_sam_choose_org_test
import ch.ethz.toolbox.ui.component.WindowsAdminPromptNotice

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.painterResource

/**
 * Screen body for the SAM Agent install step. All state is shared with InstallButtonContent, so a
 * change made here is what the install action reads.
 */
@Composable
internal fun SAMAgentInstallationScreenContent1(
    installing: MutableState<Boolean>,
    model: SAMAgentInstallationModel,
    selectedOrgUnit: MutableState<SamOrgUnit?>,
    progress: MutableState<String>,
    coroutineScope: CoroutineScope,
    checkInstalled: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            // The installing flag switches the whole panel, so the org-unit dropdown disappears
            // once installation starts and selectedOrgUnit keeps whatever value it last had.
            if (installing.value) {
                // Windows gets the notice about the admin prompt, and every other system gets a
                // plain pointer to the install guide.
                if (OperatingSystem.current == OS.WINDOWS) {
                    WindowsAdminPromptNotice()
                } else {
                    Text("Please follow the install guide")
                }
            } else {
                Text("When you click the \"Install\" button, the SAM Agent installation process will begin.")
                Text("To proceed, you will need to temporarily provide administrative rights on your operating system. This is necessary to complete the installation successfully.")

                HorizontalDivider(
                    modifier = Modifier.padding(
                        top = 8.dp,
                        bottom = 8.dp,
                    ),
                )

                // Delegated read of the model's environment state, so a change of environment
                // recomposes this branch and swaps the org-unit list or the image.
                val env by model.environment

                if (OperatingSystem.current == OS.WINDOWS) {
                    // Only PRODUCTION selects samOrgUnitsProd, and any other environment type
                    // falls through to samOrgUnitsTest, not just a test one.
                    val orgUnits =
                        if (env.config.env == EnvironmentType.PRODUCTION) {
                            samOrgUnitsProd
                        } else {
                            samOrgUnitsTest
                        }

                    Text(
                        "Please select your organization unit. If you are not sure, choose \n\"Ich weiss es nicht\":",
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // Writing into selectedOrgUnit recomposes this screen and hands the choice
                    // to InstallButtonContent.
                    SamOrgUnitDropdown(
                        samOrgUnits = orgUnits,
                        selectedOrgUnit = selectedOrgUnit.value,
                        onOrgUnitSelected = { selectedOrgUnit.value = it },
                    )
                } else {
                    // Off Windows there is no dropdown, so the unit is picked in the installer's
                    // own prompt, and the image shows which choice to make for the current
                    // environment.
                    if (env.config.env == EnvironmentType.PRODUCTION) {
                        Text(
                            "Please choose your organization unit when prompted. If you are not sure please choose \n\"Ich weiss es nicht\":",
                        )
                        // A null contentDescription marks the screenshot as decorative for
                        // accessibility services, because the text above carries its meaning.
                        Image(
                            painter = painterResource(Res.drawable.macos_sam_choose_org_prod),
                            contentDescription = null,
                            modifier = Modifier.padding(top = 8.dp).width(360.dp),
                        )
                    } else {
                        Text("Please choose \"Test\" when prompted to set your environment:")
                        Image(
                            painter = painterResource(Res.drawable.macos_sam_choose_org_test),
                            contentDescription = null,
                            modifier = Modifier.padding(top = 8.dp).width(360.dp),
                        )
                    }
                }
            }
        }

        HorizontalDivider()

        Spacer(modifier = Modifier.height(6.dp))

        // The footer sits outside the padded inner column, so it spans the full width.
        // supportingContent is left empty.
        ListItem(
            headlineContent = { SamInstallationProgress(progress) },
            supportingContent = {
            },
            trailingContent = {
                InstallButtonContent(
                    installing = installing,
                    selectedOrgUnit = selectedOrgUnit,
                    coroutineScope = coroutineScope,
                    model = model,
                    progress = progress,
                    checkInstalled = checkInstalled,
                )
            },
        )
    }
}
