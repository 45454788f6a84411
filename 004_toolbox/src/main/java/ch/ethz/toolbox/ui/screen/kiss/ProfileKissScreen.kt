/*
 * Composes the profile page shown in the Kiss layout, with a network-profile section and an
 * optional VPN section. Store flows are collected into Compose state. Screen-local `remember`
 * states hold the selected realm, the preselected and last-connected VPN configs, and a transient
 * status message. Three `LaunchedEffect`s fill these states from the stores, or push the theme to
 * the home model. The VPN section is composed only when a role-filtered plugin has the id name
 * "vpn". Its button hands every related state object to `disconnectOrConnectVpn` inside a
 * coroutine.
 */
package ch.ethz.toolbox.ui.screen.kiss

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.plugin.filterPluginsByRoles
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.component.CollapsableInfoText
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.IconAndUsername
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.InfoTextShowButton
import ch.ethz.toolbox.ui.component.KissSwitcher
import ch.ethz.toolbox.ui.component.NetworkStatusCard
import ch.ethz.toolbox.ui.component.SettingsButton
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.component.TopNavigation
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel
import ch.ethz.toolbox.ui.screen.home.loadingScreenWrapped
import ch.ethz.toolbox.ui.screen.layout.Layout
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

/**
 * A Voyager `Screen` with no constructor arguments, so every piece of state lives in the models it
 * fetches or in `remember` blocks inside `Content`.
 */
class ProfileKissScreen : Screen {

    /**
     * Builds the whole page on each recomposition. The `remember`ed states survive recompositions,
     * while derived values such as the status icon and button labels are recomputed each time.
     */
    @Composable
    override fun Content() {
        // Three screen models come from `getViewModel`, while the `Navigator` is taken straight
        // from Koin. That navigator is the one passed to `SettingsButton` and to the VPN action;
        // `KissSwitcher` gets `model.navigator` instead.
        val model = getViewModel<ProfileScreenModel>()
        val homeScreenModel = getViewModel<HomeScreenModel>()
        val vpnModel = getViewModel<VpnScreenModel>()
        val navigator = getKoin().get<Navigator>()

        // Until the auth flow emits, `user` is an `Authentication` wrapping null. The plugin
        // filter below then receives `user?.user` from that placeholder.
        val user by model.userStore.authUser.updates.collectAsState(Authentication(null))
        val coroutineScope = rememberCoroutineScope()

        val isLoading = remember { mutableStateOf(false) }
        // The realm whose name matches the installed profile. It is set at most once by the
        // realm-list effect and handed to `ConfirmProfilePopup` as a state object.
        val realm = remember { mutableStateOf<Realm?>(null) }

        // Both flows start from placeholders: an empty list, and a null installed record. With the
        // null record, the profile button reads "Install Profile" until real data arrives.
        val realmList = model.realmStore.realms.updates.collectAsState(emptyList())
        val profileInstalled = model.profileStore.profileInstalled.updates.collectAsState(null)

        // For VPN
        val vpnReadyToConnect = homeScreenModel.vpnStore.readyToConnect.collectAsState()

        // The VPN config shown in the status card and used when connecting. It is seeded once from
        // the store's last connection and then left to `disconnectOrConnectVpn`.
        val preselectVpnConfig = remember { mutableStateOf<VpnConnectionParams?>(null) }
        val vpnConnected = homeScreenModel.vpnStore.connected.collectAsState()

        // Kept beside the preselected config so that the button label can compare their realms.
        val lastConnectedVpnConfig = remember { mutableStateOf<VpnConnectionParams?>(null) }
        // Message shown under the VPN row. The row exists only while this differs from the initial
        // empty text.
        val vpnConnectStatusText = remember { mutableStateOf("") }

        val showConfirmProfilePopup = remember { mutableStateOf(false) }

        // Read through `.value` below rather than collected with `collectAsState` like the other
        // store values.
        val actualConnectedRealms = model.realmStore.actualConnectedRealmsByIp

        // Recomputed on every recomposition from the installed realm name and the realms currently
        // connected by IP.
        val profileStatusIcon = model.profileStatusIcon(
            realmInstalled = profileInstalled.value?.realmName,
            actualConnectedRealms = actualConnectedRealms.value
        )

        // sync realm state when realms list changes
        LaunchedEffect(realmList.value) {
            // Keyed on the collected list, but it reads the store's current value through `get()`.
            // It picks the first realm whose name equals the installed profile's realm name.
            val foundRealm = model.realmStore.realms.get().orEmpty()
                .firstOrNull { it.realm == profileInstalled.value?.realmName }
            // Assigns only while no realm is held yet. Because `realm.value` is null here, the
            // identity check passes only for a non-null match. Example: nothing held, installed
            // "A", list has "A" gives realm A. A later list change leaves A untouched.
            if (realm.value == null && foundRealm !== realm.value) {
                realm.value = foundRealm
            }
        }

        // synchronize lastConnectedVpnConfig from vpnStore
        LaunchedEffect(homeScreenModel.vpnStore.configuration) {
            // The effect is keyed on the configuration object, not on its contents. The stored
            // `lastConnectionUuid` is resolved through `getConfigByUuid`, and a missing uuid
            // yields null.
            val modelLastConnectedVpnConfig = homeScreenModel.vpnStore.configuration.get()
                ?.lastConnectionUuid?.let { homeScreenModel.vpnStore.getConfigByUuid(it) }
            // Seeds both states with the same config only when nothing is preselected yet and the
            // store's value differs from the remembered one. Right after seeding their realms
            // match, so the button can show "Connect".
            if (preselectVpnConfig.value == null &&
                modelLastConnectedVpnConfig != lastConnectedVpnConfig.value
            ) {
                preselectVpnConfig.value = modelLastConnectedVpnConfig
                lastConnectedVpnConfig.value = modelLastConnectedVpnConfig
            }
        }

        // Sync Dark Mode
        val isDarkMode = model.windowSettings.isDarkTheme()
        // Reruns each time the theme read from this screen's window settings flips. It copies the
        // result into the home model's window settings.
        LaunchedEffect(isDarkMode) {
            // Sync the theme into the home screen's window settings
            homeScreenModel.windowSettings.setThemeConsideringOverride(if (isDarkMode) DarkOrLightMode.DARK else DarkOrLightMode.LIGHT)
        }

        // `Layout` takes the top bar as a slot, and the trailing lambda holds the page body.
        Layout(
            topBar = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title shows the user and the home model's logo. The actions hold the
                    // layout switcher, drawn at 80% scale, and the settings button. No back button
                    // is shown.
                    TopNavigation(
                        title = {
                            IconAndUsername(
                                user = user,
                                logoIcon = homeScreenModel.windowSettings.logoIcon,
                            )
                        },
                        action = {
                            KissSwitcher(
                                windowSettings = model.windowSettings,
                                navigator = model.navigator,
                                modifier = Modifier.scale(0.8f),
                            )
                            SettingsButton(navigator = navigator)
                        },
                        showBackButton = false,
                    )
                }
            },
        ) {

            // Height handed to the loading placeholder.
            val profileHeight = 380.dp

            // While loading is flagged, the placeholder replaces both sections entirely.
            if (isLoading.value) {
                loadingScreenWrapped(profileHeight = profileHeight)
            } else {

                // Section: Network Profile Header
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp, end = 32.dp, top = 20.dp, bottom = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "ETH Campus Network",
                        style = TextStyle(fontSize = 20.sp),
                        modifier = Modifier.padding(end = 8.dp),
                    )
                    // The header button and the `CollapsableInfoText` below both receive
                    // `PROFILE_NETWORK_PROFILE_HELP` and the same `storedExpandableInfoText`
                    // store.
                    InfoTextShowButton(
                        infoText = InfoText.PROFILE_NETWORK_PROFILE_HELP,
                        infoTextStore = model.storedExpandableInfoText,
                        darkMode = isDarkMode,
                    )
                }
                // --- Info text for Network Profile ---
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 32.dp,
                            vertical = 6.dp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    CollapsableInfoText(
                        infoText = InfoText.PROFILE_NETWORK_PROFILE_HELP,
                        text = "Network profiles help your computer \nconnect to the right network on ETH campuses.",
                        infoTextStore = model.storedExpandableInfoText,
                        darkMode = isDarkMode,
                    )
                }
                // --- Status Row for Network Profile ---
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 32.dp,
                            end = 32.dp,
                            top = 20.dp,
                            bottom = 16.dp
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Gets the installed realm name, the precomputed status icon and the model.
                    NetworkStatusCard(
                        realmInstalled = profileInstalled.value?.realmName,
                        profileStatusIcon = profileStatusIcon,
                        model = model,
                    )
                    // The weighted spacer takes the free width, pushing the button to the row's
                    // end.
                    Spacer(modifier = Modifier.weight(1f))
                    IconProgressButton(
                        // The stored record holds no realm name while no profile is installed
                        label = when (profileInstalled.value?.realmName) {
                            // Null covers both "no profile" and the null placeholder before the
                            // first emission. Any non-null name gives "Re-Install".
                            null -> "Install Profile"
                            else -> "Re-Install"
                        },
                        onClick = {
                            showConfirmProfilePopup.value = true
                        },
                    )
                    // Composed inside the status row while the flag is set. The popup receives the
                    // flag's state object, not its value, along with the model and the realm
                    // state.
                    if (showConfirmProfilePopup.value) {
                        ConfirmProfilePopup(showConfirmProfilePopup, model, realm)
                    }
                }
                // Starts as an empty set, so the VPN section stays hidden until the plugin flow
                // emits.
                val enabledPlugins = model.configurationManager.plugins
                    .collectAsState(initial = emptySet())
                // Plugins are first filtered against the current user's roles. The section appears
                // only if any remaining plugin's definition id name is exactly "vpn".
                if (filterPluginsByRoles(
                        plugins = enabledPlugins.value,
                        user = user?.user
                    ).any { plugin ->
                        plugin.definition.id.name == "vpn"
                    }
                ) {
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp, bottom = 12.dp),
                    )
                    // Section: VPN Header
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 32.dp, end = 32.dp, top = 20.dp, bottom = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "VPN",
                            style = TextStyle(fontSize = 20.sp),
                            modifier = Modifier.padding(end = 8.dp),
                        )
                        // Uses `PROFILE_VPN_HELP` with the same store, matching the
                        // `CollapsableInfoText` in the next row.
                        InfoTextShowButton(
                            infoText = InfoText.PROFILE_VPN_HELP,
                            infoTextStore = model.storedExpandableInfoText,
                            darkMode = isDarkMode,
                        )
                    }
                    // --- Info text for VPN ---
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = 32.dp,
                                vertical = 6.dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        CollapsableInfoText(
                            infoText = InfoText.PROFILE_VPN_HELP,
                            text = "If you are working from outside ETH, you can access the ETH network through a VPN connection.",
                            infoTextStore = model.storedExpandableInfoText,
                            darkMode = isDarkMode,
                        )
                    }
                    // --- Status Row for VPN ---
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 32.dp,
                                end = 32.dp,
                                top = 20.dp,
                                bottom = 12.dp
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Receives the preselected config as a state object, alongside plain
                        // readiness and connection values.
                        VpnStatusCard(
                            vpnReadyToConnect = vpnReadyToConnect.value,
                            vpnConfig = preselectVpnConfig,
                            vpnConnected = vpnConnected.value,
                            model = model,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Label rules: connected gives "Disconnect". Otherwise "Connect" needs
                        // readiness, a non-null preselected realm, and that realm equal to the
                        // last connected one. Every other case gives "Configure". Example: ready,
                        // preselected A, last A gives Connect. The same with last B gives
                        // Configure.
                        IconProgressButton(
                            label = if (vpnConnected.value) {
                                "Disconnect"
                            } else {
                                if (vpnReadyToConnect.value && preselectVpnConfig.value?.realm != null) {
                                    if (preselectVpnConfig.value?.realm == lastConnectedVpnConfig.value?.realm) "Connect" else "Configure"
                                } else "Configure"
                            },
                            onClick = {
                                coroutineScope.launch {
                                    // Runs in the composition-bound scope, so leaving the screen
                                    // cancels it. Every state object is passed in, not its current
                                    // value.
                                    disconnectOrConnectVpn(
                                        homeScreenModel = homeScreenModel,
                                        vpnConnectStatusText = vpnConnectStatusText,
                                        vpnModel = vpnModel,
                                        preselectVpnConfig = preselectVpnConfig,
                                        lastConnectedVpnConfig = lastConnectedVpnConfig,
                                        navigator = navigator,
                                        vpnConnected = vpnConnected,
                                        vpnReadyToConnect = vpnReadyToConnect,
                                    )
                                }
                            },
                        )
                    }
                    // --- Status text for VPN ---
                    if (vpnConnectStatusText.value != "") {
                        // Shown only while a message is present, using the same horizontal padding
                        // as the rows above.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 32.dp,
                                    end = 32.dp,
                                    top = 0.dp,
                                    bottom = 16.dp
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            StatusText(vpnConnectStatusText.value)
                        }
                        // Keyed on the message, so each new text restarts `clearVpnStatusText`.
                        // Once the text is empty, this effect leaves composition together with the
                        // row, which cancels any call still running.
                        LaunchedEffect(vpnConnectStatusText.value) {
                            clearVpnStatusText(vpnConnectStatusText
                            )
                        }
                    }
                }
            }
        }
    }
}
