/*
 * Builds the desktop tray icon and its menu, which offers show/hide, VPN, Trustnix, cache,
 * window-reset and quit entries. A LaunchedEffect copies values from the plugin list, the
 * authenticated user, the VPN store and the Trustnix store into remembered tray-local states,
 * writing each one only when it differs. The icon and menu read only those tray-local states. Menu
 * clicks launch coroutines that call helper actions with the stores and the shared windowSettings.
 * Whether the tray is shown or disabled, windowSettings.trayReady ends up true.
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

import com.kdroid.composetray.menu.api.TrayMenuBuilder
import com.kdroid.composetray.tray.api.Tray
import com.sun.jna.Platform

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.compose.getKoin
import org.slf4j.LoggerFactory

/**
 * On Quit, onExit runs first, then the tray is disposed and the application exits. Every other
 * menu action runs in a coroutine from the composition's scope.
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
  // The navigator comes from Koin's root scope. It is handed to the VPN and Trustnix menu actions
  // so they can open their screens.
  val navigator: Navigator = koin.scopeRegistry.rootScope.get()

  // plugins is null until the configuration manager emits. While it is null, neither plugin is
  // found and both enabled flags keep their current values.
  val plugins by configurationManager.plugins.collectAsState(initial = null)

  // This is read as a plain value rather than a delegate. It is null before the first emission and
  // is one of the keys that restart the LaunchedEffect.
  val vpnState = vpnStore.configuration.updates.collectAsState(initial = null).value
  // vpnReadyToConnect is used only to pick the "Connect to" label. It does not gate the item
  // itself.
  val vpnReadyToConnect by vpnStore.readyToConnect.collectAsState()

  // Mirrors vpnState?.state, with UNKNOWN as the fallback. It drives both the spinner icon and the
  // VPN section of the menu.
  val trayVpnState = remember { mutableStateOf(VpnState.UNKNOWN) }
  val trayVpnLastConnection = remember { mutableStateOf<VpnConnectionParams?>(null) }

  val trustnixConfiguration = trustnixStore.configuration.updates.collectAsState(initial = null).value
  val trustnixState by trustnixStore.state.collectAsState(initial = TrustnixState.UNKNOWN)

  val trayTrustnixState = remember { mutableStateOf<TrustnixState>(TrustnixState.UNKNOWN) }

  val trustnixPlugin = mutableStateOf<PluginMetadata?>(null)
  // Stays false until the Trustnix plugin is found and the role check for the current user passes.
  val trayTrustnixEnabled = remember { mutableStateOf(false) }

  val vpnPlugin = mutableStateOf<PluginMetadata?>(null)
  val trayVpnEnabled = remember { mutableStateOf(false) }

  // The effect restarts whenever any key changes. Because logoIcon.painter() is a key, a new logo
  // painter also re-runs the sync.
  LaunchedEffect(
    plugins,
    vpnState,
    trustnixConfiguration,
    trustnixState,
    logoIcon.painter(),
  ) {
    // May be null when no user is authenticated. It is passed as is to evalEnabledByRole.
    val userAuthentication = authStore.authUser.tryGet()?.user

    val plgs = plugins?.firstOrNull { it.metadata.name == "trustnix" }

    trustnixPlugin.value = plgs?.metadata

    // If the plugin is missing, the enabled flag is not reset. It keeps whatever value an earlier
    // run set.
    if (trustnixPlugin.value != null) {
      val newTrayTrustnixEnabled = evalEnabledByRole(trustnixPlugin.value!!, userAuthentication)
      if (newTrayTrustnixEnabled != trayTrustnixEnabled.value) {
        log.debug("tray: setting trustnix to ${newTrayTrustnixEnabled}")
        trayTrustnixEnabled.value = newTrayTrustnixEnabled
      }
    }

    val vpnPlgs = plugins?.firstOrNull { it.metadata.name == "vpn" }

    vpnPlugin.value = vpnPlgs?.metadata

    if (vpnPlugin.value != null) {
      val newTrayVpnEnabled = evalEnabledByRole(vpnPlugin.value!!, userAuthentication)
      if (newTrayVpnEnabled != trayVpnEnabled.value) {
        log.debug("tray: setting vpn to ${newTrayVpnEnabled}")
        trayVpnEnabled.value = newTrayVpnEnabled
      }
    }

    // The last connection is the entry in connectionParams whose uuid matches lastConnectionUuid.
    // It is null if there is no state or no match.
    val vpnLastUuid = vpnState?.lastConnectionUuid
    val newVpnLastConnection = vpnState?.connectionParams?.firstOrNull { it.uuid == vpnLastUuid }
    if (newVpnLastConnection != trayVpnLastConnection.value) {
      // A changed last connection is accepted only if its realm is among the realms valid for VPN,
      // given the installed certificates. When the new value is null, it replaces the old one only
      // if some valid realm has a null realm. Otherwise the previous connection stays.
      val certsInstalled = networkManager.certsInstalled()
      val validRealmsForVpn = realmStore.getRealmsForVpn(certsInstalled)
      if (validRealmsForVpn.any { it.realm == newVpnLastConnection?.realm }) {
        log.debug("tray: setting vpn last conn to {}", newVpnLastConnection)
        trayVpnLastConnection.value = newVpnLastConnection
      }
    }

    // A null vpnState maps to UNKNOWN, so the tray shows the logo icon and the "VPN: Open" label.
    val newVpnState = vpnState?.state ?: VpnState.UNKNOWN
    if (newVpnState != trayVpnState.value) {
      log.debug("tray: setting vpn state to {}", newVpnState)
      trayVpnState.value = newVpnState
    }

    val newTrustnixState = trustnixState
    if (newTrustnixState != trayTrustnixState.value) {
      log.debug("tray: setting trustnix state to {}", newTrustnixState)
      trayTrustnixState.value = newTrustnixState
    }
  }

  // String?.toBoolean is true only for "true", ignoring case. An unset or other value falls
  // through to the managed configuration flag.
  val trayDisabled =
    System.getenv("TOOLBOX_DISABLE_TRAY").toBoolean() ||
      ManagedConfigStore.current.disableTray

  if (!trayDisabled) {
    log.debug("starting tray")
    Tray(
      icon = {
        Image(
          painter =
            if (trayVpnState.value in listOf(VpnState.RECONNECTING, VpnState.DISCONNECTING, VpnState.CONNECTING)) {
              rememberVectorPainter(Icons.Default.Autorenew)
            } else {
              logoIcon.painter()
            },
          contentDescription = "Tray Icon",
          modifier =
            if (Platform.isMac()) {
              // On macOS the image is inset by 3 dp at the top and 2 dp at the bottom.
              Modifier.fillMaxSize().padding(top = 3.dp, bottom = 2.dp)
            } else {
              Modifier.fillMaxSize()
            },
          colorFilter =
            if (trayVpnState.value in listOf(VpnState.RECONNECTING, VpnState.DISCONNECTING, VpnState.CONNECTING)) {
              if (windowSettings.trayDarkMode.value) {
                ColorFilter.tint(Color.White)
              } else {
                ColorFilter.tint(Color.Black)
              }
            } else {
              null
            },
        )
      },
      primaryAction = { coroutineScope.launch { togglePrimaryAction(windowSettings, log) } },
      tooltip = "ETH Toolbox",
      menu = {
        try {
          // On GNOME a show/hide item is added to the menu. Its label reflects windowVisible at
          // the moment the menu is built.
          if (OperatingSystem.desktopType == DesktopType.GNOME) {
            log.info("running on gnome, adding primary action to menu")
            Item(
              if (windowSettings.windowVisible.value) "Hide Toolbox" else "Show Toolbox",
              onClick = { coroutineScope.launch { toggleWindow(windowSettings) } },
            )
            Divider()
          }
        } catch (e: Exception) {
          log.error("error while setting gnome primary action menu entry", e)
          // Returning here stops the menu build. If the GNOME entry fails, none of the later
          // items, including Quit, are added.
          return@Tray
        }

        try {
          // During CONNECTING or DISCONNECTING the whole VPN/Trustnix section, including its
          // trailing divider, is left out.
          if (
            trayVpnState.value != VpnState.DISCONNECTING &&
              trayVpnState.value != VpnState.CONNECTING
          ) {
            // CONNECTED or RECONNECTING gives "VPN: Disconnect". Otherwise a known last connection
            // plus readyToConnect gives, for example, "VPN: Connect to R" for realm R. Anything
            // else gives "VPN: Open".
            val vpnLabel =
              when {
                trayVpnState.value == VpnState.CONNECTED ||
                  trayVpnState.value == VpnState.RECONNECTING -> "VPN: Disconnect"

                trayVpnLastConnection.value != null && vpnReadyToConnect ->
                  "VPN: Connect to ${trayVpnLastConnection.value?.realm}"
                else -> "VPN: Open"
              }
            // The label is computed even when the VPN item is hidden. Only the enabled flag
            // decides whether the item appears.
            if (trayVpnEnabled.value) {
              Item(
                vpnLabel,
                onClick = {
                  coroutineScope.launch {
                    vpnMenuAction(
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
                },
              )
            }

            if (trayTrustnixEnabled.value) {
              // States not listed here, such as UNKNOWN, fall back to "Trustnix: Open".
              val trxLabel =
                when (trayTrustnixState.value) {
                  TrustnixState.ENABLED -> "Trustnix: Disable"
                  TrustnixState.READY -> "Trustnix: Enable Favorites"
                  TrustnixState.ENABLING -> "Trustnix: Enabling…"
                  TrustnixState.ZONE_FW_PENDING -> "Trustnix: Zone-FW rollt aus…"
                  TrustnixState.DISABLING -> "Trustnix: Disabling…"
                  else -> "Trustnix: Open"
                }

              Item(
                trxLabel,
                onClick = {
                  coroutineScope.launch {
                    trustnixMenuAction(
                      trayTrustnixState,
                      trustnixStore,
                      navigator,
                      windowSettings,
                      log,
                    )
                  }
                },
              )
            }

            // This divider exists only inside the VPN/Trustnix branch. The branch skipped during
            // connect or disconnect therefore also omits the divider.
            Divider()
          }
        } catch (t: Throwable) {
          log.error("error in tray: ", t)
          // Any Throwable from the VPN or Trustnix section ends the menu there. The cache, reset
          // and Quit items are then not added.
          return@Tray
        }

        Item("Clear cache (restarts Toolbox)", onClick = { coroutineScope.launch { clearCache(appExiter) } })
        Item("Reset window", onClick = { coroutineScope.launch { resetWindow(windowSettings) } })
        Divider()
        Item(
          "Quit",
          onClick = {
            onExit()
            dispose()
            exitApplication()
          },
        )
        log.debug("finished tray")
      },
    )

    // trayReady is set from a coroutine, so the flag changes outside the current composition pass.
    coroutineScope.launch {
      // mark the tray as ready after a short delay
      delay(300.milliseconds)
      windowSettings.trayReady.value = true
    }
  } else {
    // When the tray is disabled, trayReady is set with no delay. Code waiting on it proceeds
    // without a tray icon.
    coroutineScope.launch { windowSettings.trayReady.value = true }
  }
}
