/*
 * Builds the network section of the home screen in Compose. NetworkPluginSection reads each
 * plugin's homescreen flows and passes every enabled plugin whose action flow reports true to
 * NetworkItem; when the list is empty it shows a version message instead. NetworkItem joins the
 * profile, certificate and connected-realm state from the home and profile screen models into a
 * status row. It adds a certificate row when a profile and certificates exist, and emits
 * NetworkProfileInstalled every five seconds while the window is visible. ProfileButton, CertCard
 * and CertButton draw the trailing controls and navigate through the Navigator taken from Koin.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.ethz.toolbox.event.NetworkProfileInstalled
import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateScreen
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.NetworkStatusCard
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.DefaultTexts
import ch.ethz.toolbox.ui.screen.layout.PLUGIN_ITEM_TRAILING_CONTENT_WIDTH
import ch.ethz.toolbox.ui.theme.ErrorDark
import ch.ethz.toolbox.ui.theme.ErrorLight
import ch.ethz.toolbox.ui.theme.PrimaryDark
import ch.ethz.toolbox.ui.theme.PrimaryLight

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.time.Duration.Companion.seconds

import org.koin.compose.getKoin

@Composable
fun NetworkPluginSection(
    label: String, plugins: List<Plugin>, modelHome: HomeScreenModel
) {
    // The scope is tied to this section's composition, so actions launched from item clicks are
    // cancelled when the section leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
    ) {
        // Label row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                style = TextStyle(fontSize = 20.sp)
            )
        }

        // The version comes from the client store's update flow and is null until that flow first
        // emits, so the message is built with a null version at first.
        if (plugins.isEmpty()) {
            Text(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                text = DefaultTexts().pluginNotYetInOsVersion(modelHome.clientLocalStore.clientLocal.updates.collectAsState(initial = null).value?.version),
                color = if (modelHome.windowSettings.isDarkTheme()) ErrorDark else ErrorLight,
                style = TextStyle(fontSize = 16.sp)
            )
        }

        // The action flow is collected for every plugin, before the enabled check. Because its
        // initial value is false, an enabled plugin stays hidden until the flow emits true.
        plugins.forEach { plugin ->
            val actionEnabled = plugin.definition.pluginHomescreen.actionEnabled.collectAsState(initial = false).value
            if (plugin.metadata.enabled && actionEnabled) {
                val homescreen = plugin.definition.pluginHomescreen
                val navigator = getKoin().get<Navigator>()
                // The empty label, empty info list and forward arrow are shown only until the
                // matching homescreen flows emit.
                val actionLabel by homescreen.actionLabel.collectAsState(initial = "")
                val infos by homescreen.infos.collectAsState(initial = emptyList<String>())
                val icon by homescreen.actionIcon.collectAsState(initial = Icons.AutoMirrored.Filled.ArrowForward)
                // An action is always passed here, so NetworkItem draws its trailing status card
                // and profile button for every plugin shown.
                NetworkItem(
                    label = homescreen.title,
                    action = ActionNetwork(
                        label = actionLabel,
                        onClick = {
                            coroutineScope.launch { runNetworkAction(homescreen, navigator) }
                        },
                        icon = icon
                    ),
                    infos = infos,
                    modelHome = modelHome
                )
            }
        }
    }

    // The divider sits outside the Column, so it is drawn even when no plugin item is visible.
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
}

@Composable
fun NetworkItem(
    label: String, action: ActionNetwork? = null, infos: List<String>? = emptyList(), modelHome: HomeScreenModel
) {
    // Each call resolves the screen model from Koin, and its realm store supplies the realms used
    // to choose between installed, uninstalled and connected.
    val profileScreenModel = getKoin().get<ProfileScreenModel>()
    val profileInstalled by modelHome.profileStore.profileInstalled.updates.collectAsState(initial = null)
    val certificateContainer by modelHome.certificateStore.certificateContainer.updates.collectAsState(initial = null)
    val realmsConnected by profileScreenModel.realmStore.actualConnectedRealmsByIp

    val stateInstalled = profileScreenModel.profileStatusIcon(showRealm = profileInstalled?.realmName,
        remoteRealms = realmsConnected)

    // The when covers all three statuses. A null realm name is put into the template as the text
    // "null", for example "installed for null".
    val profileStatusAnnouncedText = when (stateInstalled.status) {
        ProfileStatus.INSTALLED -> "installed for ${profileInstalled?.realmName}"
        ProfileStatus.UNINSTALLED -> "not installed"
        ProfileStatus.CONNECTED -> "connected to ${profileInstalled?.realmName}"
    }

    // Using the shared width constant keeps the status card and button aligned across all plugin
    // rows.
    val trailingContentWidth = PLUGIN_ITEM_TRAILING_CONTENT_WIDTH
    // Re-announce the installed profile every 5 seconds while the window is visible
    LaunchedEffect(Unit) {
        while (true) {
            if (modelHome.windowSettings.isWindowVisible()) {
                modelHome.eventBus.emit(NetworkProfileInstalled)
            }
            delay(5.seconds)
        }
    }

    // The semantics on the headline give screen readers the profile status text in place of the
    // plain label.
    ListItem(headlineContent = {
        Text(
            text = label,
            modifier = Modifier.semantics { contentDescription = profileStatusAnnouncedText })
    }, modifier = Modifier
        .fillMaxWidth()
        .focusable(), supportingContent = {
        infos?.map { info ->
            info?.let { Text(text = it, fontSize = 11.sp) }
        }
    }, trailingContent = {
        action?.let {
            // Without an action, which is the default, neither the status card nor the profile
            // button is drawn.
            Row(modifier = Modifier.width(trailingContentWidth),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                NetworkStatusCard(profileInstalled?.realmName,
                    stateInstalled,
                    profileScreenModel)
                ProfileButton(profileInstalled)
            }
        }
    })

    // All three checks must hold: a profile exists, the certificate container has emitted, and it
    // is not empty. Before the first emission of either flow the row stays hidden.
    if (profileInstalled != null && certificateContainer != null && certificateContainer?.isNotEmpty() == true) {
        ListItem(headlineContent = {
            Text(
                "Certificate in use",
                modifier = Modifier.semantics { contentDescription = " for profile ${profileInstalled?.certificate?.subjectOu}" })
        }, modifier = Modifier
            .fillMaxWidth()
            .focusable(), supportingContent = {
            infos?.map { info ->
                info?.let { Text(text = it, fontSize = 11.sp) }
            }
        }, trailingContent = {
            action?.let {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top
                ) {
                    // The certificate row shows its card and Manage button only when an action was
                    // passed, the same rule the status row uses.
                    CertCard(profileInstalled, modelHome)
                    CertButton()
                }
            }
        }
        )
    }
}

@Composable
fun ProfileButton(profileInstalled: ProfileInstalled?) {
    // The label depends only on the realm name. A missing profile and a profile without a realm
    // both give "Install".
    val installLabel = profileInstalled?.realmName?.let { "Change" } ?: "Install"
    val navigator = getKoin().get<Navigator>()

    IconProgressButton(
        label = installLabel,
        onClick = { navigator.navigateTo(ProfileScreen(true)) },
        toolTip = "Change network profile on your system",
    )
}

/**
 * The icon and label depend on whether subjectOu is set, but the tooltip depends on whether a
 * certificate exists. For example, a certificate with a null subjectOu gives the certificate
 * tooltip with "unknown", together with a Close icon, the error tint and the label "none".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CertCard(profileInstalled: ProfileInstalled?, modelHome: HomeScreenModel) {
    val shortCertSubject = profileInstalled?.certificate?.subjectOu
    val certInstalled = shortCertSubject != null
    val tooltip = when {
        profileInstalled?.certificate != null -> {
            // Inside this branch the compiler knows profileInstalled is not null, so realmName is
            // read without a safe call.
            val realm = profileInstalled.realmName ?: "unknown"
            val subjectOu = profileInstalled.certificate?.subjectOu ?: "unknown"
            "Profile $realm has certificate with Subject-OU $subjectOu installed."
        }
        else -> {
            val realm = profileInstalled?.realmName ?: "unknown"
            "Profile $realm is installed with username & password, not including a certificate."
        }
    }
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above), tooltip = {
            PlainTooltip {
               Text(tooltip)
            }
        }, state = rememberTooltipState(isPersistent = true)
    ) {
        // The 110 dp maximum width, together with single-line ellipsis on the label, shortens long
        // subject OUs rather than widening the row.
        Card(modifier = Modifier
            .padding(start = 0.dp, top = 12.dp, end = 12.dp)
            .widthIn(max = 110.dp),
            shape = RoundedCornerShape(8.dp)) {
            Row(modifier = Modifier.padding(
                    start = 8.dp, top = 5.dp, end = 12.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = if (certInstalled) Icons.Default.Check else Icons.Default.Close,
                        contentDescription = "Profile Status",
                        modifier = Modifier.size(AssistChipDefaults.IconSize),
                        tint = if (certInstalled) {
                            if (modelHome.windowSettings.isDarkTheme()) PrimaryDark else PrimaryLight
                        } else {
                            if (modelHome.windowSettings.isDarkTheme()) ErrorDark else ErrorLight
                        },
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The negative offset moves the text up 2 dp to line it up with the icon.
                    Text(
                        text = profileInstalled?.certificate?.subjectOu ?: "none",
                        modifier = Modifier.offset(y = (-2) .dp),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
        }
    }
}

@Composable
fun CertButton() {
    val navigator = getKoin().get<Navigator>()
    // Opens a new CertificateScreen instance through the Koin navigator on every click.
    IconProgressButton(
        label = "Manage",
        onClick = { navigator.navigateTo((CertificateScreen())) },
        toolTip = "Manage certificates on your system",
    )
}
