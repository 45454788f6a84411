/*
 * Renders the home-screen block for network plugins and their network profile.
 * NetworkPluginSection keeps only plugins that are enabled and whose homescreen says the action is
 * enabled. It collects each such plugin's info lines and install status and passes them to
 * NetworkItem. NetworkItem gets the profile model and navigator from Koin, works out a profile
 * status from the installed realm and the currently connected realms, and lays out the headline,
 * status card, info lines and buttons. While it is shown, it also emits NetworkProfileInstalled on
 * the event bus every five seconds if the window is visible.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.event.NetworkProfileInstalled
import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateScreen
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.NetworkStatusCard
import ch.ethz.toolbox.ui.component.PluginSettingsButton
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import org.koin.compose.getKoin

@Composable
fun NetworkPluginSection(
    label: String,
    plugins: List<Plugin>,
    modelHome: HomeScreenModel,
) {
    Column(modifier = Modifier.padding(bottom = 8.dp)) {
        // actionEnabled is collected for every plugin, even disabled ones, and starts as false, so
        // a plugin stays hidden until its flow emits true.
        plugins.forEach { plugin ->
            val actionEnabled by plugin
                .definition
                .pluginHomescreen
                .actionEnabled
                .collectAsState(initial = false)
            if (plugin.metadata.enabled && actionEnabled) {
                val destination = plugin.definition.pluginHomescreen
                val infos by destination.infos.collectAsState(initial = emptyList())
                val status by destination.status.collectAsState(initial = AgentStatus.UNSPECIFIED)
                // Status starts as UNSPECIFIED, so hasCertificates is false until the status flow
                // reports INSTALLED.
                val hasCertificates = status == AgentStatus.INSTALLED
                NetworkItem(infos, modelHome, hasCertificates)

                // Each visible plugin row is followed by a divider, the last one included.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
                )
            }
        }
    }
}

@Composable
fun NetworkItem(
    infos: List<String>? = listOf(),
    modelHome: HomeScreenModel,
    hasCertificates: Boolean = false,
) {
    // Both dependencies come from Koin instead of parameters, so callers only supply the home
    // model.
    val modelProfile: ProfileScreenModel = getKoin().get()
    val navigator: Navigator = getKoin().get()

    // Starts as null, so until the profile store emits, no realm name is known and ProfileButton
    // offers Install.
    val profileInstalled by modelHome.profileStore
        .profileInstalled
        .updates
        .collectAsState(initial = null)
    val actualConnectedRealms by modelProfile.realmStore.actualConnectedRealmsByIp

    val profileStatusIcon =
        modelProfile.profileStatusIcon(
            profileInstalled?.realmName,
            actualConnectedRealms,
        )
    // The when covers all three ProfileStatus values, so it needs no else branch. The text becomes
    // the headline's content description, which screen readers announce.
    val profileStatusAnnouncedText =
        when (profileStatusIcon.status) {
            ProfileStatus.INSTALLED -> {
                "installed for ${profileInstalled?.realmName}"
            }

            ProfileStatus.UNINSTALLED -> {
                "not installed"
            }

            ProfileStatus.CONNECTED -> {
                "connected to ${profileInstalled?.realmName}"
            }
        }

    // Keyed on Unit, the loop starts once when NetworkItem enters composition and is cancelled
    // when it leaves, with delay as the cancellation point. Visibility is checked on every pass.
    // For example, if the window is visible at 0 s, hidden at 5 s and visible again at 10 s,
    // events go out at 0 s and 10 s only.
    LaunchedEffect(Unit) {
        // Re-announce the profile every five seconds while the window is visible
        while (true) {
            if (modelHome.windowSettings.isWindowVisible()) {
                modelHome.eventBus.emit(NetworkProfileInstalled)
            }
            delay(5.seconds)
        }
    }

    ListItem(
        modifier =
            Modifier
                .fillMaxWidth()
                .focusable()
                .padding(vertical = 4.dp),
        headlineContent = {
            Text(
                "Network Profile",
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .clickable { navigator.navigateTo(ProfileScreen(true)) }
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                        .semantics { contentDescription = profileStatusAnnouncedText },
                style = MaterialTheme.typography.titleMedium,
            )
        },
        supportingContent = {
            Column {
                NetworkStatusCard(
                    profileInstalled?.realmName,
                    profileStatusIcon,
                    modelProfile,
                )

                // A null infos list shows nothing, and each remaining entry becomes a small 11 sp
                // line under the status card.
                infos?.forEach {
                    if (it != null) {
                        Text(
                            text = it,
                            fontSize = 11.sp,
                        )
                    }
                }
            }
        },
        trailingContent = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.offset(x = 14.dp),
            ) {
                // ProfileButton reads the same installed-profile value to choose its label and
                // links.
                ProfileButton(profileInstalled)

                PluginSettingsButton(
                    onClick = { navigator.navigateTo(ProfileScreen(true)) },
                    tooltip = "Change network profile on your system",
                )
            }
        },
    )
}

@Composable
fun ProfileButton(profileInstalled: ProfileInstalled?) {
    // False both when no profile has been received and when the profile has no realm name.
    val hasRealmInstalled = profileInstalled?.realmName != null

    val label =
        if (hasRealmInstalled) {
            "Change Profile"
        } else {
            "Install"
        }

    val navigator: Navigator = getKoin().get()

    Column(horizontalAlignment = Alignment.End) {
        IconProgressLink(
            label = label,
            announceLabel = "Change network profile on your system",
            onClick = { navigator.navigateTo(ProfileScreen(true)) },
        )
        // Certificate management is offered only once a realm is installed, next to the Change
        // Profile link.
        if (hasRealmInstalled) {
            IconProgressLink(
                label = "Manage Certificates",
                onClick = { navigator.navigateTo(CertificateScreen()) },
                announceLabel = "Manage Certificates",
            )
        }
    }
}
