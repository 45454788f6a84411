/*
 * Builds the desktop system-tray icon and menu for the Toolbox app, showing VPN and Trustnix
 * status and offering quick actions. ComposeTray collects the plugin, VPN and Trustnix flows, and
 * a LaunchedEffect copies changed values into remembered tray-local states. The Tray menu and
 * TrayIcon read only those local states, so they recompose when one of them changes. Menu clicks
 * launch coroutines in the remembered scope that call the VPN client, Trustnix store, navigator,
 * cache clearer or window helpers. Once the tray has been composed, a delayed coroutine sets
 * windowSettings.trayReady.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope

import ch.ethz.toolbox.tryGet
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.DesktopType
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginMetadata
import ch.ethz.toolbox.plugin.evalEnabledByRole
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixScreen
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixState
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnClient
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnScreen
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnState
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator

import com.kdroid.composetray.tray.api.Tray
import com.sun.jna.Platform

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.compose.getKoin
import org.slf4j.LoggerFactory

/**
 * Extends ApplicationScope so that the Quit item can call exitApplication; onExit runs before the
 * tray is disposed and the application exits.
 */
@Composable
fun ApplicationScope.ComposeTray(
    windowSettings: WindowSettings,
    cacheClearer: CacheClearer,
    vpnStore: VpnStore,
    vpnClient: VpnClient,
    authStore: AuthenticationStore,
    trustnixStore: TrustnixStore,
    configurationManager: ConfigurationManager,
    networkManager: NetworkManager,
    realmStore: RealmStore,
    logoIcon: LogoIcon,
    onExit: () -> Unit = {}
) {

    val log = LoggerFactory.getLogger("ComposeTray")

    val coroutineScope = rememberCoroutineScope()
    val koin = getKoin()

    val navigator: Navigator = koin.scopeRegistry.rootScope.get()

    // Stays null until the first emission, so the plugin lookups in the effect find nothing and
    // both enabled flags keep their initial false.
    val plugins by configurationManager.plugins.collectAsState(null)

    val vpnState = vpnStore.configuration.updates.collectAsState(null).value
    // These tray-local copies are remembered across recompositions and are written only when a
    // value differs, so unchanged updates do not rebuild the menu.
    val trayVpnState = remember { mutableStateOf(VpnState.UNKNOWN) }
    val trayVpnLastConnection = remember { mutableStateOf<VpnConnectionParams?>(null) }
    // Starts as "Hide Toolbox" and is rewritten only after a click on the GNOME show/hide item.
    val trayShowHideText = remember { mutableStateOf("Hide Toolbox") }

    val trustnixConfiguration = trustnixStore.configuration.updates.collectAsState(null).value
    val trustnixState = trustnixStore.state.collectAsState(TrustnixState.UNKNOWN)
    val trayTrustnixState = remember { mutableStateOf(TrustnixState.UNKNOWN) }
    // Not remembered, so each composition creates a new holder; it is written and read within the
    // same effect run.
    val trustnixPlugin = mutableStateOf<PluginMetadata?>(null)
    val trayTrustnixEnabled = remember { mutableStateOf(false) }

    val vpnPlugin = mutableStateOf<PluginMetadata?>(null)
    val trayVpnEnabled = remember { mutableStateOf(false) }

    // The effect restarts whenever any key changes, including the painter returned by
    // logoIcon.painter(). Each run recomputes every tray state from the latest values.
    LaunchedEffect(
        plugins,
        vpnState, trustnixConfiguration, trustnixState.value, logoIcon.painter()
    ) {

        // When no user is signed in, userAuthentication is null and evalEnabledByRole is called
        // with null.
        val authentication = authStore.authUser.tryGet()
        val userAuthentication = authentication?.user

        // If the plugin list lacks "trustnix", the value becomes null, the let block is skipped
        // and trayTrustnixEnabled keeps its previous value.
        trustnixPlugin.value = plugins?.find { it.metadata.name == "trustnix" }?.metadata
        trustnixPlugin.value?.let {
            val newTrayTrustnixEnabled = evalEnabledByRole(it, userAuthentication)
            if (newTrayTrustnixEnabled != trayTrustnixEnabled.value) {
                log.debug("tray: setting trustnix to $newTrayTrustnixEnabled")
                trayTrustnixEnabled.value = newTrayTrustnixEnabled
            }
        }

        vpnPlugin.value = plugins?.find { it.metadata.name == "vpn" }?.metadata
        vpnPlugin.value?.let {
            val newTrayVpnEnabled = evalEnabledByRole(it, userAuthentication)
            if (newTrayVpnEnabled != trayVpnEnabled.value) {
                log.debug("tray: setting vpn to $newTrayVpnEnabled")
                trayVpnEnabled.value = newTrayVpnEnabled
            }
        }

        // The last connection is found by matching lastConnectionUuid against connectionParams. A
        // null vpnState or no matching uuid yields null.
        val vpnLastUuid = vpnState?.lastConnectionUuid
        val newVpnLastConnection = vpnState?.connectionParams?.find { it.uuid == vpnLastUuid }
        if (newVpnLastConnection != trayVpnLastConnection.value) {
            val certsInstalled = networkManager.certsInstalled()
            val validRealmsForVpn = realmStore.getRealmsForVpn(certsInstalled)
            // A changed candidate is adopted only if its realm is among the realms usable for VPN
            // with the installed certificates; otherwise the previous value stays. A null
            // candidate passes only if some valid realm also has a null realm.
            if (validRealmsForVpn.any { it.realm == newVpnLastConnection?.realm }) {
                log.debug("tray: setting vpn last conn to {}", newVpnLastConnection)
                trayVpnLastConnection.value = newVpnLastConnection
            }
        }


        // A missing VPN configuration is treated as UNKNOWN.
        val newVpnState = vpnState?.state ?: VpnState.UNKNOWN
        if (newVpnState != trayVpnState.value) {
            log.debug("tray: setting vpn state to {}", newVpnState)
            trayVpnState.value = newVpnState
        }

        val newTrustnixState = trustnixState.value
        if (newTrustnixState != trayTrustnixState.value) {
            log.debug("tray: setting trustnix state to {}", newTrustnixState)
            trayTrustnixState.value = newTrustnixState
        }
    }

    // String?.toBoolean is true only for "true" in any letter case, so an unset variable or any
    // other value keeps the tray enabled.
    if (!System.getenv("TOOLBOX_DISABLE_TRAY").toBoolean()) {
        log.debug("starting tray")
        Tray(
            icon = {
                TrayIcon(trayVpnState, logoIcon, windowSettings)
            },
            tooltip = "Toolbox",
            onPrimaryAction = {
                coroutineScope.launch {
                    // A primary click toggles the main window through the coroutine scope.
                    toggleToolboxWindow(windowSettings, log)
                }
            }) {

            try {
                // add item for hiding / showing the window on gnome
                if (OperatingSystem.getDesktopType() == DesktopType.GNOME) {
                    log.info("running on gnome, adding primary action to menu")
                    Item(label = trayShowHideText.value, onClick = {
                        coroutineScope.launch {
                            toggleToolboxFromGnome(windowSettings)
                            // The label is recomputed from the actual visibility after the toggle,
                            // so it names the next action.
                            trayShowHideText.value =
                                if (windowSettings.isWindowVisible()) "Hide Toolbox" else "Show Toolbox"
                        }
                    })
                    Divider()
                }
            } catch (e: Exception) {
                log.error("error while setting gnome primary action menu entry", e)
                // Returning here stops building the menu, so none of the later items, including
                // Quit, are added.
                return@Tray
            }

            try {
                // While the VPN is connecting or disconnecting, the VPN and Trustnix items and
                // their divider are left out.
                if (!listOf(VpnState.DISCONNECTING, VpnState.CONNECTING).contains(trayVpnState.value)) {

                    // CONNECTED or RECONNECTING gives "VPN: Disconnect". Otherwise, no remembered
                    // connection gives "VPN: Configure", and a remembered connection gives "VPN:
                    // Connect to" followed by its realm.
                    val vpnLabel = if (listOf(VpnState.CONNECTED, VpnState.RECONNECTING).contains(trayVpnState.value)) {
                        "VPN: Disconnect"
                    } else {
                        if (trayVpnLastConnection.value == null) {
                            "VPN: Configure"
                        } else {
                            "VPN: Connect to ${trayVpnLastConnection.value?.realm}"
                        }
                    }
                    if (trayVpnEnabled.value) Item(label = vpnLabel, onClick = {
                        coroutineScope.launch {
                            try {
                                // The state is read again at click time with the same rule as the
                                // label, so the action matches the current state even if the menu
                                // text is stale.
                                if (listOf(VpnState.CONNECTED, VpnState.RECONNECTING).contains(trayVpnState.value)) {
                                    vpnClient.disconnect()
                                } else {
                                    if (trayVpnLastConnection.value == null) {
                                        navigator.navigateTo(VpnScreen())
                                    } else {
                                        trayVpnLastConnection.value?.let { params ->
                                            vpnClient.connect(
                                                params, mutableStateOf(""), null, null
                                            )
                                        }
                                    }
                                }
                                delay(500)
                            } catch (t: Throwable) {
                                log.error("Error while connecting/disconnecting VPN", t)
                            }

                        }
                    })

                    if (trayTrustnixEnabled.value) {
                        // READY maps to connecting all, CONNECTED to disconnecting all, and every
                        // other state to opening the configuration screen.
                        val trxLabel = when (trayTrustnixState.value) {
                            TrustnixState.READY -> "Trustnix: Connect all"
                            TrustnixState.CONNECTED -> "Trustnix: Disconnect"
                            else -> "Trustnix: configure"
                        }

                        Item(label = trxLabel, onClick = {
                            coroutineScope.launch {
                                try {
                                    when (trayTrustnixState.value) {
                                        TrustnixState.READY -> {
                                            trustnixStore.switchAll(true)
                                        }

                                        TrustnixState.CONNECTED -> {
                                            trustnixStore.switchAll(false)
                                        }

                                        else -> {
                                            // For any other state, the window is shown and focused
                                            // before navigating to the Trustnix screen.
                                            windowSettings.showAndFocusWindow()
                                            navigator.navigateTo(TrustnixScreen())
                                        }
                                    }
                                    delay(500)
                                } catch (t: Throwable) {
                                    log.error("Error while switching Trustnix", t)
                                }
                            }
                        })
                    }

                    Divider()
                }
            } catch (t: Throwable) {
                log.error("error in tray: ", t)
                return@Tray
            }

            // The cache is cleared in the remembered coroutine scope, so the menu callback does
            // not block.
            Item(label = "Clear cache (restarts Toolbox)", onClick = {
                coroutineScope.launch {
                    cacheClearer.clearCache()
                }
            })

            Item(label = "Reset window", onClick = {
                coroutineScope.launch { resetWindowSettings(windowSettings) }
            })
            Divider()

            // Order matters here: onExit runs first, then the tray is disposed, then the Compose
            // application exits.
            Item(label = "Quit", onClick = {
                onExit()
                dispose()
                exitApplication()
            })

            log.debug("finished tray")
        }

        // This is launched on every composition in which the tray is enabled. trayReady becomes
        // true about 200 ms after the Tray call.
        coroutineScope.launch {
            delay(200)
            windowSettings.trayReady.value = true
        }
    }
}

/**
 * Shows the Autorenew icon while the VPN is RECONNECTING, DISCONNECTING or CONNECTING, and the app
 * logo otherwise. On macOS it adds 3 dp of top padding and 2 dp of bottom padding.
 */
@Composable
private fun TrayIcon(
    trayVpnState: MutableState<VpnState>,
    logoIcon: LogoIcon,
    windowSettings: WindowSettings
) {
    Image(
        painter = if (listOf(
                VpnState.RECONNECTING, VpnState.DISCONNECTING, VpnState.CONNECTING
            ).contains(trayVpnState.value)
        ) {
            rememberVectorPainter(Icons.Default.Autorenew)
        } else {
            logoIcon.painter()
        },
        contentDescription = "Tray Icon",
        modifier =
        if (Platform.isMac()) Modifier.fillMaxSize().padding(0.dp, 3.dp, 0.dp, 2.dp)
        else Modifier.fillMaxSize(),
        colorFilter = if (listOf(
                VpnState.RECONNECTING, VpnState.DISCONNECTING, VpnState.CONNECTING
            ).contains(trayVpnState.value)
        ) {
            // Only the transitional icon is tinted: white when the tray is in dark mode and black
            // otherwise. The logo is drawn untinted.
            if (windowSettings.trayDarkMode.value) ColorFilter.tint(Color.White)
            else ColorFilter.tint(Color.Black)
        } else null
    )
}
