/*
 * Shows the desktop app's system tray icon and menu, built from plugin, VPN and trustnix state.
 * Flows are first collected into Compose state. A LaunchedEffect, holding a shared mutex, then
 * derives tray-local states and writes each one only when its value changes. The Tray icon and
 * menu lambdas read only those tray states plus a few window settings, and menu clicks launch
 * suspend helpers on the composition's coroutine scope. Finally trayReady is set to true: after a
 * 300 ms delay when the tray is shown, or at once when it is disabled by the environment or by
 * managed configuration.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import ch.ethz.toolbox.device.AppExiter
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.DesktopType
import ch.ethz.toolbox.device.ManagedConfigStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginMetadata
import ch.ethz.toolbox.plugin.evalEnabledByRole
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixState
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnClient
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator

import com.kdroid.composetray.tray.api.Tray
import com.sun.jna.Platform

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.koin.compose.getKoin
import org.slf4j.LoggerFactory

/**
 * Top-level lock held by the effect below for its whole body, so effect runs (from this or any
 * other ComposeTray composition) never interleave their reads and writes of the tray states.
 */
val trayUpdateMutex = Mutex()

/**
 * onExit runs on "Quit" before the tray is disposed and the application exits; by default it does
 * nothing.
 */
@Composable
fun ApplicationScope.ComposeTray(
    windowSettings: WindowSettings,
    appExiter: AppExiter,
    vpnStore: VpnStore,
    vpnClient: VpnClient,
    authStore: AuthenticationStore,
    trustnixStore: TrustnixStore,
    configurationManager: ConfigurationManager,
    networkManager: NetworkManager,
    realmStore: RealmStore,
    logoIcon: LogoIcon,
    onExit: () -> Unit = {},
) {
    val log = LoggerFactory.getLogger("ComposeTray")
    val coroutineScope = rememberCoroutineScope()
    val koin = getKoin()
    // The Navigator comes from Koin's root scope rather than from a parameter; koin itself is also
    // handed to the VPN connect helper.
    val navigator = koin.scopeRegistry.rootScope.get<Navigator>()

    // collect plugins and their configurations
    val plugins by configurationManager.plugins.collectAsState(null)

    // collect vpn-related flows
    val vpnState = vpnStore.configuration.updates.collectAsState(null).value
    val vpnReadyToConnect by vpnStore.readyToConnect.collectAsState()
    // The tray states are remembered so they survive recomposition; the menu reads only these,
    // never the raw flows, and they are also passed to the click helpers.
    val trayVpnState = remember { mutableStateOf(VpnState.UNKNOWN) }
    val trayVpnLastConnection = remember { mutableStateOf<VpnConnectionParams?>(null) }

    // collect trustnix-related flows
    val trustnixConfiguration = trustnixStore.configuration.updates.collectAsState(null).value
    val trustnixState = trustnixStore.state.collectAsState(TrustnixState.UNKNOWN)
    val trayTrustnixState = remember { mutableStateOf(TrustnixState.UNKNOWN) }

    val trustnixPlugin = mutableStateOf<PluginMetadata?>(null)
    val trayTrustnixEnabled = remember { mutableStateOf(false) }
    val vpnPlugin = mutableStateOf<PluginMetadata?>(null)
    val trayVpnEnabled = remember { mutableStateOf(false) }

    // only change state if there really is a change
    LaunchedEffect(*arrayOf(plugins, vpnState, trustnixConfiguration, trustnixState.value, logoIcon.painter())) {
        trayUpdateMutex.withLock {
            // collect some states
            val authentication = authStore.authUser.tryGet()
            val userAuthentication = authentication?.user

            // trustnix
            plugins?.find { it.metadata.name == "trustnix"  }?.metadata.let {
                trustnixPlugin.value = it

                trustnixPlugin.value?.let {
                    val newTrayTrustnixEnabled = evalEnabledByRole(it, userAuthentication)

                    // Writing only on a real change avoids needless recomposition of the tray and
                    // repeated debug lines.
                    if (newTrayTrustnixEnabled != trayTrustnixEnabled.value) {
                        log.debug("tray: setting trustnix to $newTrayTrustnixEnabled")
                        trayTrustnixEnabled.value = newTrayTrustnixEnabled
                    }
                }
            }

            // vpn
            plugins?.find { it.metadata.name == "vpn"  }?.metadata.let {
                vpnPlugin.value = it
                vpnPlugin.value?.let {
                    val newTrayVpnEnabled = evalEnabledByRole(it, userAuthentication)

                    if (newTrayVpnEnabled != trayVpnEnabled.value) {
                        log.debug("tray: setting vpn to $newTrayVpnEnabled")
                        trayVpnEnabled.value = newTrayVpnEnabled
                    }
                }
            }

            // vpn: lastConnection
            val vpnLastUuid = vpnState?.lastConnectionUuid
            // Also plain let: if vpnState is null or no params match lastConnectionUuid, the
            // candidate is null and is still compared with the stored connection.
            vpnState?.connectionParams?.find { it.uuid == vpnLastUuid }.let {
                if (it != trayVpnLastConnection.value) {
                    // Certificate and realm lookups run only when the candidate differs from the
                    // stored connection, not on every effect run.
                    val certsInstalled = networkManager.certsInstalled()
                    val validRealmsForVpn = realmStore.getRealmsForVpn(certsInstalled)

                    // only set tray vpn connection if the certificates associated
                    // with a realm are still valid
                    if (validRealmsForVpn?.any { r -> r.realm == it?.realm } == true) {
                        log.debug("tray: setting vpn last conn to {}", it)
                        trayVpnLastConnection.value = it
                    }
                }

            }

            // vpn: state
            vpnState?.state.let {
                // A missing VPN configuration or state counts as UNKNOWN.
                val newVpnState = it ?: VpnState.UNKNOWN
                if (newVpnState != trayVpnState.value) {
                    log.debug("tray: setting vpn state to {}", newVpnState)
                    trayVpnState.value = newVpnState
                }
            }

            // trustnix: state
            trustnixState.value.let {
                if (it != trayTrustnixState.value) {
                    log.debug("tray: setting trustnix state to {}", it)
                    trayTrustnixState.value = it
                }
            }
        }
    }

    // toBoolean yields true only for "true" in any letter case, so an absent or other value keeps
    // the tray on unless managed config disables it.
    val trayDisabled = (System.getenv("TOOLBOX_DISABLE_TRAY")?.toBoolean() ?: false) || ManagedConfigStore.current.disableTray

    if (! trayDisabled) {
        log.debug("starting tray")
        Tray(
            icon = {
                val painter =
                    when {
                        // While the VPN is in transition, the icon becomes the Autorenew vector
                        // instead of the logo.
                        trayVpnState.value in listOf(
                            VpnState.RECONNECTING,
                            VpnState.DISCONNECTING,
                            VpnState.CONNECTING
                        )
                        -> rememberVectorPainter(Icons.Default.Autorenew)

                        else -> logoIcon.painter()
                    }

                val modifier = when {
                    // On macOS the icon gets 3 dp top and 2 dp bottom padding inside the tray
                    // slot.
                    Platform.isMac() -> Modifier
                        .fillMaxSize()
                        .padding(top = 3.dp, bottom = 2.dp)
                    else -> Modifier.fillMaxSize()

                }
                Image(
                    painter = painter,
                    contentDescription = "Tray Icon",
                    modifier = modifier,
                    colorFilter =
                        when {
                            // A tint is applied only to the Autorenew vector, white in tray dark
                            // mode and black otherwise; the logo is drawn with its own colors
                            // (null filter).
                            trayVpnState.value in listOf(
                                VpnState.RECONNECTING,
                                VpnState.DISCONNECTING,
                                VpnState.CONNECTING
                            ) -> when {
                                windowSettings.trayDarkMode.value -> ColorFilter.tint(Color.White)
                                else -> ColorFilter.tint(Color.Black)
                            }

                            else -> null
                        }

                )
            },
            primaryAction = {
                coroutineScope.launch { showAndFocusTrayWindow(windowSettings = windowSettings, log = log) }
            },
            menu = {
                try {
                    // we only provide the primary action in the menu on gnome
                    if (OperatingSystem.desktopType == DesktopType.GNOME) {
                        log.info("running on gnome, adding primary action to menu")
                        // The label reflects windowVisible at the moment the menu is built.
                        val showHideLabel = if (windowSettings.windowVisible.value) {
                            "Hide Toolbox"
                        } else {
                            "Show Toolbox"
                        }

                        Item(showHideLabel) {
                            coroutineScope.launch { toggleTrayWindow(windowSettings) }
                        }

                        Divider()
                    }
                } catch (e: Exception) {
                    log.error("error while setting gnome primary action menu entry", e)
                    // Leaving the menu lambda here leaves every later entry out of this menu
                    // build.
                    return@Tray
                }

                try {

                    // vpn
                    when (trayVpnState.value) {
                        // During connecting or disconnecting, neither VPN nor trustnix entries,
                        // nor the divider after them, are shown, because the trustnix block is
                        // nested in the else branch.
                        VpnState.DISCONNECTING,
                        VpnState.CONNECTING
                        -> {
                            // ignore for now
                        }

                        else -> {
                            val vpnLabel =
                                when (trayVpnState.value) {
                                    // In both CONNECTED and RECONNECTING, clicking offers a
                                    // disconnect.
                                    VpnState.CONNECTED,
                                    VpnState.RECONNECTING,
                                    -> "VPN: Disconnect"

                                    else -> {
                                        val vpnConnToConnect = trayVpnLastConnection.value
                                        when {
                                            // A direct connect needs both a remembered last
                                            // connection and readyToConnect. For example, realm X
                                            // gives "VPN: Connect to X"; otherwise the entry only
                                            // opens the VPN view.
                                            vpnConnToConnect != null && vpnReadyToConnect -> "VPN: Connect to ${vpnConnToConnect.realm}"
                                            else -> "VPN: Open"
                                        }
                                    }
                                }

                            // The label is computed either way, but the entry appears only when
                            // the VPN plugin is enabled for the user's role.
                            if (trayVpnEnabled.value) {
                                Item(vpnLabel) {
                                    coroutineScope.launch {
                                        // The click passes the tray state and last connection, not
                                        // the store's raw values, so the action follows what the
                                        // menu displayed.
                                        connectOrDisconnectVpn(
                                            trayVpnState,
                                            vpnStore,
                                            vpnClient,
                                            trayVpnLastConnection,
                                            navigator,
                                            windowSettings,
                                            log,
                                            koin,
                                        )
                                    }
                                }
                            }

                            // trustnix
                            if (trayTrustnixEnabled.value) {
                                // States not listed, such as UNKNOWN, fall back to "Trustnix:
                                // Open".
                                val trxLabel =
                                    when (trayTrustnixState.value) {
                                        TrustnixState.READY -> "Trustnix: Enable Favorites"
                                        TrustnixState.ENABLED -> "Trustnix: Disable"
                                        TrustnixState.ZONE_FW_PENDING -> "Trustnix: Zone-FW rollt aus…"
                                        TrustnixState.ENABLING -> "Trustnix: Enabling…"
                                        TrustnixState.DISABLING -> "Trustnix: Disabling…"
                                        else -> "Trustnix: Open"
                                    }
                                Item(trxLabel) {
                                    coroutineScope.launch {
                                        switchTrustnix(
                                            trayTrustnixState,
                                            trustnixStore,
                                            navigator,
                                            windowSettings,
                                            log,
                                        )
                                    }
                                }
                            }

                            // This divider closes the VPN/trustnix block and is absent when that
                            // block is skipped.
                            Divider()
                        }
                    }
                } catch (t: Throwable) {
                    log.error("error in tray: ", t)
                    return@Tray
                }

                Item("Clear cache (restarts Toolbox)") {
                    // The cache entry hands off to exitApp with the injected AppExiter.
                    coroutineScope.launch { exitApp(appExiter) }
                }

                Item("Reset window") {
                    // The window is placed next to the tray through showWindowNextToTray.
                    coroutineScope.launch { showWindowNextToTray(windowSettings = windowSettings) }
                }

                Divider()

                Item("Quit") {
                    // Order matters: the callback runs first, then the tray is removed, then the
                    // Compose application exits.
                    onExit()
                    dispose()
                    exitApplication()
                }

                log.debug("finished tray")
            },
            tooltip = "ETH Toolbox",
        )

        // The tray-shown path marks trayReady only after a 300 ms delay.
        coroutineScope.launch {
            delay(300.milliseconds)
            windowSettings.trayReady.value = true
        }
    } else {
        // With the tray disabled, trayReady is still set to true, so readers of that flag see the
        // same final value either way.
        coroutineScope.launch {
            windowSettings.trayReady.value = true
        }
    }
}
