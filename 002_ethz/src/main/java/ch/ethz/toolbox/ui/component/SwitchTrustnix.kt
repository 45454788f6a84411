/*
 * Maps the tray's current Trustnix state to an action: favorites are switched on from READY and
 * off from ENABLED or ZONE_FW_PENDING, and any other non-transitional state opens the Trustnix
 * screen. Errors are logged rather than rethrown.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixScreen
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixState
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import org.slf4j.Logger

suspend fun switchTrustnix(
    trayTrustnixState: MutableState<TrustnixState>,
    trustnixStore: TrustnixStore,
    navigator: Navigator,
    windowSettings: WindowSettings,
    log: Logger
) {
    try {
        when (trayTrustnixState.value) {
            TrustnixState.READY -> trustnixStore.switchFavorites(true)
            TrustnixState.ENABLED, TrustnixState.ZONE_FW_PENDING -> trustnixStore.switchFavorites(false)
            // While a switch is already in progress, the click does nothing.
            TrustnixState.ENABLING, TrustnixState.DISABLING -> {}
            else -> {
                navigator.navigateTo(TrustnixScreen())

                // Only on macOS is the window also shown and focused after navigating.
                if (OperatingSystem.current == OS.MACOS) {
                    windowSettings.showAndFocusWindowOnMac()
                }
            }
        }

        // The 500 ms pause follows every branch that does not throw, including the ones that do
        // nothing.
        delay(500.toDuration(DurationUnit.MILLISECONDS))
    } catch (e: Throwable) {
        log.error("Error while switching Trustnix", e)
    }
}
