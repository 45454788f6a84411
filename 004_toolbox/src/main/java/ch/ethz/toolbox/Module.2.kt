/*
 * Wires the app's screen models into Koin dependency injection and gathers every feature module
 * into one list for startup. The common module registers a factory per screen model, and each
 * factory delegates to a private Scope extension that builds the model from container lookups.
 * Every get() call infers the wanted type from the constructor parameter and resolves it when a
 * screen model is requested, not when the module loads. For that lookup to succeed, the type must
 * be declared in one of the modules returned by appModules.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.messaging.MessagingScreenModel
import ch.ethz.toolbox.plugin.agent.nessus.v1.nessusV1
import ch.ethz.toolbox.plugin.agent.sam.v1.samV1
import ch.ethz.toolbox.plugin.network.certificate.v1.certificate
import ch.ethz.toolbox.plugin.network.trustnix.v1.trustnix
import ch.ethz.toolbox.plugin.network.vpn.v1.vpn
import ch.ethz.toolbox.profile.profile
import ch.ethz.toolbox.realm.realm
import ch.ethz.toolbox.registration.registration
import ch.ethz.toolbox.sentry.sentry
import ch.ethz.toolbox.ui.screen.help.HelpScreenModel
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.info.InfoScreenModel
import ch.ethz.toolbox.ui.screen.login.LoginScreenModel
import ch.ethz.toolbox.ui.screen.settings.SettingsScreenModel
import ch.ethz.toolbox.version.VersionProvider
import ch.ethz.toolbox.device.device
import ch.ethz.toolbox.messaging.messaging
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Factory definitions build a new screen model on each request, so screens do not share model
 * state through the container.
 */
val common: Module = module {
    factory { createHomeScreenModel(it) }
    factory { createLoginScreenModel(it) }
    factory { createSettingsScreenModel(it) }
    factory { createHelpScreenModel(it) }
    factory { createInfoScreenModel(it) }
    factory { createMessagingScreenModel(it) }
}

/**
 * Koin should load all of these modules together, since the screen model factories in common
 * resolve stores and services declared in the other modules.
 */
fun appModules(): List<Module> = listOf(
    common,
    nessusV1,
    samV1,
    certificate,
    trustnix,
    vpn,
    realm,
    profile,
    registration,
    device,
    messaging,
    updater,
    sentry,
)

/**
 * Contributes no definitions, so it only occupies a slot in appModules.
 */
val updater: Module = module { }

/**
 * Each get() resolves by the parameter's declared type, so two parameters of the same type receive
 * whatever single definition Koin holds for it.
 */
private fun Scope.createHomeScreenModel(it: ParametersHolder): HomeScreenModel = HomeScreenModel(
    manager = get(),
    authenticationStore = get(),
    certificateStore = get(),
    profileStore = get(),
    eventBus = get(),
    clientLocalStore = get(),
    windowSettings = get(),
    vpnStore = get(),
    vpnClient = get(),
    resourceNavigator = get(),
)

/**
 * VersionProvider is passed directly as an object reference rather than resolved through the
 * container.
 */
private fun Scope.createInfoScreenModel(it: ParametersHolder): InfoScreenModel = InfoScreenModel(
    eventBus = get(),
    environmentStore = get(),
    networkManager = get(),
    certificateStore = get(),
    nessusStore = get(),
    samStore = get(),
    clientLocalStore = get(),
    clientRemoteStore = get(),
    versionProvider = VersionProvider,
)

private fun Scope.createLoginScreenModel(it: ParametersHolder): LoginScreenModel = LoginScreenModel(
    loginService = get(),
    authenticationStore = get(),
    eventBus = get(),
    windowSettings = get(),
    realmStore = get(),
    clientLocalStore = get(),
    updaterTask = get(),
)

private fun Scope.createMessagingScreenModel(it: ParametersHolder): MessagingScreenModel =
    MessagingScreenModel(
        eventBus = get(),
        messagingStore = get(),
        clientLocalStore = get(),
        clientIdStore = get(),
        windowSettings = get(),
        realmStore = get(),
        messagingService = get(),
    )

private fun Scope.createSettingsScreenModel(it: ParametersHolder): SettingsScreenModel =
    SettingsScreenModel(
        environmentStore = get(),
        eventBus = get(),
        autostartManager = get(),
        cacheClearer = get(),
        authenticationStore = get(),
        sentryStore = get(),
        windowSettings = get(),
        navigator = get(),
        configurationManager = get(),
    )

/**
 * DeviceDesktop is constructed inline, so each help model gets its own instance outside the
 * container.
 */
private fun Scope.createHelpScreenModel(it: ParametersHolder): HelpScreenModel = HelpScreenModel(
    helpService = get(),
    qrCodeGenerator = get(),
    cacheClearer = get(),
    versionProvider = VersionProvider,
    device = DeviceDesktop(),
)
