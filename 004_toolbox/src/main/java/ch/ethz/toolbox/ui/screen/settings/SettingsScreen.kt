/*
 * Renders the settings page as a Voyager screen. It obtains one SettingsScreenModel and passes
 * that same instance to every setting control, so they all work on one shared model. The controls
 * are stacked in a padded column inside the common Layout and grouped by horizontal dividers. The
 * authentication state held by the model decides whether the role-restricted controls are shown at
 * all.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.auth.Role
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

class SettingsScreen: Screen {
    @Composable
    override fun Content() {
        val settingsModel = getViewModel<SettingsScreenModel>()
        // Read during composition, so the role checks below use the user present when the screen
        // is composed.
        val authState by settingsModel.auth
        Layout(
            title = { Text("Settings") },
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                // Only this inner column carries the 16 dp padding; the outer one just fills the
                // width.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                ) {
                    KissModeSwitcher(
                        settingsModel = settingsModel,
                    )
                    HorizontalDivider(Modifier.padding(top = 16.dp, bottom = 16.dp))
                    DarkModeSwitcher(
                        settingsModel = settingsModel,
                    )
                    AutostartSwitcher(
                        settingsModel = settingsModel,
                    )
                    HorizontalDivider(Modifier.padding(top = 16.dp, bottom = 16.dp))
                    CheckVersion(
                        settingsModel = settingsModel,
                    )
                    EAPSwitcher(
                        settingsModel = settingsModel,
                    )
                    // With no user, the safe call yields null, and null == true is false, so both
                    // environment switchers stay hidden; a user with the alias shown gets both.
                    if (authState.user?.hasAnyAuthority(Role.TOOLBOX_ENVIRONMENT_SWITCHER.alias) == true) {
                        EnvironmentSwitcher(
                            settingsModel = settingsModel,
                        )
                        ToolboxEnvironmentSwitcher(
                            settingsModel = settingsModel,
                        )
                    }
                    HorizontalDivider(Modifier.padding(top = 16.dp, bottom = 16.dp))
                    TelemetrySwitcher(
                        settingsModel = settingsModel,
                    )
                    // The error generator follows the same null-safe rule but needs the DEVTEAM
                    // alias instead.
                    if (authState.user?.hasAnyAuthority(Role.DEVTEAM.alias) == true) {
                        ErrorGenerator(
                            settingsModel = settingsModel,
                        )
                    }
                    // The cache, logout and uninstall actions come after the role-gated block, so
                    // every user sees them.
                    HorizontalDivider(Modifier.padding(top = 16.dp, bottom = 16.dp))
                    ClearCache(
                        settingsModel = settingsModel,
                    )
                    Logout(
                        settingsModel = settingsModel,
                    )
                    HorizontalDivider(Modifier.padding(top = 16.dp, bottom = 16.dp))
                    UnistallTB(
                        settingsModel = settingsModel,
                    )
                }
            }
        }
    }
}
