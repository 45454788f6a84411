/*
 * Draws a three-column footer bar: the left column holds an info button plus, outside production,
 * a small environment label; the middle shows the logo at half opacity; the right holds a help
 * button. Both buttons push a fresh screen onto the Navigator fetched from Koin. Icon colors and
 * the logo image follow the dark or light theme reported by WindowSettings. The environment label
 * comes from a flow collected as Compose state, so the footer recomposes when the user environment
 * changes.
 */
package ch.ethz.toolbox.ui.screen.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.eth_logo_dark
import ch.ethz.toolbox.generated.resources.eth_logo_light
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.TooltipIconButton
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.help.HelpScreen
import ch.ethz.toolbox.ui.screen.info.InfoScreen
import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.getKoin

@Composable
fun Footer(
    modifier: Modifier = Modifier,
    env: EnvironmentStore,
    windowSettings: WindowSettings
) {
    // Fetched from the Koin container on each recomposition; both click handlers below share this
    // one instance.
    val navigator = getKoin().get<Navigator>()

    Row(
        modifier = modifier.padding(start = 6.dp, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // All three boxes take weight 1f, so the row splits into equal thirds and the logo stays
        // centered however wide the left content grows.
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon alpha 0.35 plus a theme-matched surface color keeps the button subdued; the
                // help button on the right uses the same styling.
                TooltipIconButton(
                    icon = Icons.Outlined.Info,
                    label = "Show System Information",
                    onClick = {
                        navigator.navigateTo(InfoScreen())
                    },
                    iconAlpha = 0.35f,
                    iconColor = if (windowSettings.isDarkTheme()) {
                        onSurfaceDark
                    } else {
                        onSurfaceLight
                    }
                )

                // A missing environment or config counts as production
                val envType by env.userEnv.updates
                    .map { it?.config?.env ?: EnvironmentType.PRODUCTION }
                    .distinctUntilChanged()
                    .collectAsState(EnvironmentType.PRODUCTION)

                // Only LOCAL, TEST and INTEGRATION get a label; PRODUCTION and any other value
                // fall through to else and draw nothing, so the initial PRODUCTION value shows no
                // label.
                when (envType) {
                    EnvironmentType.LOCAL -> {
                        EnvironmentLabel(environment = "Local")
                    }
                    EnvironmentType.TEST -> {
                        EnvironmentLabel(environment = "Test")
                    }
                    EnvironmentType.INTEGRATION -> {
                        EnvironmentLabel(environment = "Integration")
                    }
                    else -> {}
                }
            }
        }

        // The graphics layer fades the whole box, so the logo draws at half opacity without
        // altering the image itself.
        Box(
            modifier = Modifier.weight(1f).graphicsLayer {
                alpha = 0.5f
            },
            contentAlignment = Alignment.Center
        ) {
            // Filling the box with 12dp of top and bottom padding caps the logo's height at the
            // row height minus 24dp.
            Image(
                painter = painterResource(
                    if (windowSettings.isDarkTheme()) {
                        Res.drawable.eth_logo_dark
                    } else {
                        Res.drawable.eth_logo_light
                    }
                ),
                contentDescription = "ETH Logo",
                modifier = Modifier.fillMaxSize().padding(top = 12.dp, bottom = 12.dp)
            )
        }

        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            // Each click builds a new HelpScreen instance and hands it to the shared navigator.
            TooltipIconButton(
                icon = Icons.AutoMirrored.Outlined.HelpOutline,
                label = "Need help?",
                onClick = {
                    navigator.navigateTo(HelpScreen())
                },
                iconAlpha = 0.35f,
                iconColor = if (windowSettings.isDarkTheme()) {
                    onSurfaceDark
                } else {
                    onSurfaceLight
                }
            )
        }
    }
}

/**
 * Shows the environment name at 12sp and half opacity, with 6dp of bottom padding that lifts it
 * slightly against the vertically centered info icon.
 */
@Composable
private fun EnvironmentLabel(environment: String) {
    Text(
        modifier = Modifier.graphicsLayer(alpha = 0.5f).padding(bottom = 6.dp),
        text = environment,
        fontSize = 12.sp
    )
}
