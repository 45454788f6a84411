/*
 * Backs the settings screen by passing each user action to a device store, the event bus, window
 * settings or the navigator, keeping no state of its own. Most calls suspend, so the screen must
 * run them from a coroutine. The version and update actions only emit events.
 */
package ch.ethz.toolbox.ui.screen.settings

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.device.AppExiter
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.GetVersionUpdates
import ch.ethz.toolbox.event.VersionBranchChanged
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.sentry.SentryStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SettingsScreenModel(
  val environment: EnvironmentStore,
  val eventBus: EventBus,
  private val autostartManager: AutostartManager,
  private val appExiter: AppExiter,
  val auth: AuthenticationStore,
  val sentryStore: SentryStore,
  val windowSettings: WindowSettings,
  val navigator: Navigator,
  val configurationManager: ConfigurationManager,
) : ScreenModel {

  val log: Logger = LoggerFactory.getLogger(this::class.java)

  fun autostartActive() = autostartManager.autostartActive

  suspend fun saveAutostart(enabled: Boolean) = autostartManager.saveAutostart(enabled)

  /**
   * Shares appExiter.exit with exit below; the two calls differ in the first flag and in
   * forwarding forceKeystore.
   */
  suspend fun clearCache(forceKeystore: Boolean) = appExiter.exit(true, forceKeystore, true)

  suspend fun exit() {
    appExiter.exit(false, false, true)
  }

  suspend fun triggerVersionBranchChange() {
    eventBus.emit(VersionBranchChanged)
  }

  suspend fun sentryActive() = sentryStore.isEnabled()

  /**
   * Null either when no settings are stored or when the stored override is unset.
   */
  suspend fun darkModeOverride() = windowSettings.storedSettings.get()?.darkThemeOverride

  suspend fun setDarkModeOverride(state: Boolean?, systemIsDarkMode: Boolean) {
    windowSettings.setThemeOverride(state, systemIsDarkMode)
  }

  /**
   * Returns true on success; any Exception is logged and turned into false instead of propagating.
   */
  suspend fun saveSentry(enabled: Boolean) = try {
    sentryStore.setSendEnabled(enabled)
    true
  } catch (e: Exception) {
    log.error("failed to save sentry state", e)
    false
  }

  suspend fun saveKissMode(kissMode: Boolean?) {
    windowSettings.setKissMode(kissMode)
    // Runs only after setKissMode has returned, so the navigator is told once the setting is
    // stored.
    navigator.updateKissMode()
  }

  suspend fun emitUpdateCheck() {
    eventBus.emit(GetVersionUpdates)
  }
}
