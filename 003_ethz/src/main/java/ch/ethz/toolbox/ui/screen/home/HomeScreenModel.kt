/*
 * Holds a configuration manager, several stores, an event bus, window settings and a navigator as
 * public read-only properties of a Voyager ScreenModel, with no logic or state of its own.
 */
package ch.ethz.toolbox.ui.screen.home

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator

/**
 * Each property is a val set only here, so callers read the same passed-in instances directly, and
 * replacing one means building a new model.
 */
class HomeScreenModel(
    val configurationManager: ConfigurationManager,
    val userStore: AuthenticationStore,
    val profileStore: ProfileStore,
    val eventBus: EventBus,
    val clientLocalStore: ClientLocalStore,
    val windowSettings: WindowSettings,
    val navigator: Navigator
) : ScreenModel {
}
