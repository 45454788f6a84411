/*
 * Composables for the profile screen: a compact VPN status card with a tooltip, and a popup that
 * confirms installing a network profile. VpnStatusCard gets its icon, tint, label and tooltip from
 * the vpnConnected and vpnReadyToConnect flags and the shared vpnConfig state. ConfirmProfilePopup
 * shares a MutableState<Boolean> with its caller. Cancel and dismiss set it to false. Confirm,
 * through InstallProfileButton, and Expert mode instead navigate to ProfileScreen with the current
 * realm. Each click reads realm.value when it fires, so navigation uses the realm held at that
 * moment.
 */
package ch.ethz.toolbox.ui.screen.kiss

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.screen.home.ProfileScreen
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

import kotlinx.coroutines.launch

/**
 * The tooltip branches are checked in order, and being connected wins over being ready. For
 * example, vpnConnected false, vpnReadyToConnect true and a config whose realm is null fall
 * through to the default "not installed" message.
 */
@Composable
fun VpnStatusCard(
    vpnReadyToConnect: Boolean,
    vpnConfig: MutableState<VpnConnectionParams?>,
    vpnConnected: Boolean,
    model: ProfileScreenModel
) {

    // Tooltip content based on the current state
    val tooltipText =
        if (vpnConnected) {
            "The VPN client is connected to \"${vpnConfig.value?.realm}\"."
        } else if (vpnReadyToConnect && vpnConfig.value?.realm != null) {
            "The VPN client is installed and set up for the profile \"${vpnConfig.value?.realm}\", so you can connect right away."
        } else {
            // Default message if no VPN config or profile is installed
            "No VPN client or configuration is installed. Please install and set up the VPN client first."
        }

    // The tooltip is anchored above the card and starts hidden. The tooltip state is created with
    // isPersistent = true.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = {
            PlainTooltip {
                Text(tooltipText)
            }
        },
        state = rememberTooltipState(initialIsVisible = false, isPersistent = true),
    ) {

        // The card is capped at 130dp wide, so a long realm name is cut off by the ellipsis in the
        // single-line Text below rather than widening the card.
        Card(
            modifier =
            Modifier
                .padding(top = 12.dp, end = 4.dp)
                .widthIn(max = 130.dp),
            shape = RoundedCornerShape(8.dp),
        ) {
            // Row for VPN Status
            Row(
                modifier =
                Modifier.padding(start = 8.dp, top = 5.dp, end = 12.dp, bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The model chooses the icon from both flags. The tint uses the error colours only
                // when the VPN is not connected and vpnConfig is null. A config with a null realm
                // is therefore tinted primary even though its label reads "not ready".
                Icon(
                    imageVector = model.vpnStatusIcon(vpnReadyToConnect, vpnConnected).icon,
                    contentDescription = "Profile Status",
                    modifier = Modifier.size(AssistChipDefaults.IconSize),
                    tint =
                    if (!vpnConnected && vpnConfig.value == null) {
                        // The colour family follows model.windowSettings.isDarkTheme(), so the
                        // tint switches with the theme.
                        if (model.windowSettings.isDarkTheme()) errorDark else errorLight
                    } else {
                        if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight
                    },
                )

                Spacer(modifier = Modifier.width(4.dp))

                Text(
                    text =
                    if (vpnConnected) {
                        "connected"
                    } else {
                        // When not connected, the label shows the realm whenever vpnConfig has
                        // one, regardless of vpnReadyToConnect. For example, not connected with
                        // realm "x" shows "x", and no config shows "not ready".
                        vpnConfig.value?.realm ?: "not ready"
                    },
                    modifier = Modifier.offset(y = (-2).dp),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * The button passes realm.value as read at click time, which may be null, straight into
 * ProfileScreen(false, realm.value, true).
 */
@Composable
fun InstallProfileButton(
    model: ProfileScreenModel,
    realm: MutableState<Realm?>,
) {
    IconProgressButton(
        onClick = {
            model.navigator.navigateTo(ProfileScreen(false, realm.value, true))
        },
        label = "Confirm",
    )
}

@Composable
fun ConfirmProfilePopup(
    showConfirmProfilePopup: MutableState<Boolean>,
    model: ProfileScreenModel,
    realm: MutableState<Realm?>,
) {
    // The scope is tied to this popup's composition, so a navigation job launched from it is
    // cancelled if the popup leaves composition first.
    val coroutineScope = rememberCoroutineScope()
    // Dismissing the popup only clears the caller's flag. It does not navigate and does not touch
    // realm.
    Popup(
        title = "Install Network Profile",
        onDismiss = { showConfirmProfilePopup.value = false },
    ) {
        Column {
            // If realm.value is null, or its realm is null, the string template prints the word
            // "null" in the message.
            Text(
                text =
                "If you proceed the Toolbox will install a network profile for realm \"${realm.value?.realm}\" using username & password authentication.",
                modifier = Modifier.padding(start = 8.dp, top = 6.dp),
            )

            Spacer(modifier = Modifier.height(24.dp))

        Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {

            InstallProfileButton(model, realm)

            Spacer(modifier = Modifier.width(18.dp))

            // Cancel behaves like dismiss: it only clears the shared flag.
            IconProgressButton(
                    onClick = {
                        showConfirmProfilePopup.value = false
                    },
                    label = "Cancel",
                )

            }

            HorizontalDivider(
                modifier = Modifier.padding(top = 12.dp, bottom = 12.dp)
            )

            Text(
                text =
                "You can choose different settings in the expert mode:",
                modifier = Modifier.padding(start = 8.dp, top = 6.dp),
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // Unlike Confirm, which navigates directly, Expert mode launches its navigation in
                // the remembered coroutine scope. It also passes the booleans the other way round:
                // ProfileScreen(true, realm.value, false).
                IconProgressButton(
                    onClick = {
                        coroutineScope.launch {
                            model.navigator.navigateTo(ProfileScreen(true, realm.value, false))
                        }
                    },
                    label = "Expert mode",
                )
            }

            Spacer(modifier = Modifier.height(12.dp))
        }

    }
}
