/*
 * Backs the settings screen by passing each action to a device store, the window settings or the
 * event bus, and keeps no state of its own. Autostart and cache calls go to private helpers. Exit,
 * version-branch changes and update checks are sent as events for other listeners. Sentry and
 * theme values are read and written through their stores.
 */
package ch.ethz.toolbox.ui.screen.settings

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.AppExited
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
    private val cacheClearer: CacheClearer,
    val auth: AuthenticationStore,
    val sentryStore: SentryStore,
    val windowSettings: WindowSettings,
    val navigator: Navigator,
    val configurationManager: ConfigurationManager,
) : ScreenModel {
    val log: Logger = LoggerFactory.getLogger(javaClass)

    fun autostartActive(): Boolean = autostartManager.autostartActive
    suspend fun saveAutostart(status: Boolean): Boolean = autostartManager.saveAutostart(status)

    suspend fun clearCache(forceKeystore: Boolean) = cacheClearer.clearCache(forceKeystore)

    suspend fun exit() {
        eventBus.emit(AppExited)
    }

    suspend fun triggerVersionBranchChange() {
        eventBus.emit(VersionBranchChanged)
    }

    suspend fun sentryActive(): Boolean = sentryStore.isEnabled()

    /**
     * Gives null both when no settings are stored and when no override is set.
     */
    suspend fun darkModeOverride(): Boolean? = windowSettings.storedSettings.get()?.darkThemeOverride

    /**
     * The current system theme is passed along with the choice, and the model stores nothing
     * itself.
     */
    suspend fun setDarkModeOverride(state: Boolean?, systemIsDarkMode: Boolean) {
        windowSettings.setThemeOverride(state, systemIsDarkMode)
    }

    /**
     * Turns any Exception from the store into a logged error and a false result instead of
     * throwing.
     */
    suspend fun saveSentry(enabled: Boolean): Boolean {
        try {
            sentryStore.setSendEnabled(enabled)
            return true
        } catch (e: Exception) {
            log.error("failed to save sentry state", e)
            return false
        }
    }

    /**
     * The setting is saved first, and only then is the navigator told to update.
     */
    suspend fun saveKissMode(kissMode: Boolean?) {
        windowSettings.setKissMode(kissMode)
        navigator.updateKissMode()
    }

    suspend fun emitUpdateCheck() {
        eventBus.emit(GetVersionUpdates)
    }
}
