/*
 * Renders the settings page as one padded column of controls split into groups by dividers, each
 * control receiving the same SettingsScreenModel. The model comes from getViewModel, and its auth
 * value is read through property delegation. Some rows are shown only when the signed-in user
 * holds matching role aliases. With no user, the null-safe checks give null and those rows stay
 * hidden.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.auth.Role
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

class SettingsScreen : Screen {

    @Composable
    override fun Content() {
        val model = getViewModel<SettingsScreenModel>()
        val auth by model.auth

        Layout {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
            ) {

                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
                ) {
                    KissModeSwitcher(model)

                    HorizontalDivider(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )

                    DarkModeSwitcher(model)
                    AutostartSwitcher(model)

                    HorizontalDivider(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )

                    CheckVersion(model)
                    EAPSwitcher(model)
                    // The comparison with true is needed because a null user makes the expression
                    // a nullable Boolean, so a missing user counts as not allowed.
                    if (auth.user?.hasAnyAuthority(Role.TOOLBOX_ENVIRONMENT_SWITCHER.alias) == true) {
                        EnvironmentSwitcher(model)
                    }
                    // This check passes both the environment-switcher and tester aliases to
                    // hasAnyAuthority, so this row can show for testers who do not see the row
                    // above.
                    if (auth.user?.hasAnyAuthority(Role.TOOLBOX_ENVIRONMENT_SWITCHER.alias, Role.TOOLBOX_TESTER.alias) == true) {
                        ToolboxEnvironmentSwitcher(model)
                    }

                    HorizontalDivider(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )

                    TelemetrySwitcher(model)
                    // The error generator row is limited to the DEVTEAM alias, while the telemetry
                    // switcher above it shows for everyone.
                    if (auth.user?.hasAnyAuthority(Role.DEVTEAM.alias) == true) {
                        ErrorGenerator(model)
                    }

                    HorizontalDivider(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )

                    ClearCache(model)
                    Logout(model)

                    HorizontalDivider(
                        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                    )

                    UnistallTB(model)
                }
            }
        }
    }
}
