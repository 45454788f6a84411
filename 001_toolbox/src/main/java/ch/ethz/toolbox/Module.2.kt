/*
 * Wires the desktop app's object graph with Koin. The `common` module registers two kinds of
 * entries: screen models as factories, which give a new instance on each request, and services and
 * stores as singles, which are shared once created. The `updater` module adds update and
 * connection-surveillance singletons. `appModules` combines these with the imported feature
 * modules into the list the container loads. Most constructor arguments come from `get()`, which
 * resolves by the inferred parameter type, so each such type needs a matching definition in some
 * loaded module.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.device.device
import ch.ethz.toolbox.messaging.MessagingScreenModel
import ch.ethz.toolbox.messaging.MessagingService
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.messaging.messaging
import ch.ethz.toolbox.plugin.network.certificate.v1.certificate
import ch.ethz.toolbox.plugin.remote.trustnix.v1.trustnix
import ch.ethz.toolbox.plugin.remote.vpn.v1.vpn
import ch.ethz.toolbox.plugin.remote.wireguard.v1.wg
import ch.ethz.toolbox.plugin.software.nessus.v1.nessusV1
import ch.ethz.toolbox.plugin.software.net_share.v1.netShareV1
import ch.ethz.toolbox.plugin.software.sam.v1.samV1
import ch.ethz.toolbox.profile.profile
import ch.ethz.toolbox.realm.realm
import ch.ethz.toolbox.registration.registration
import ch.ethz.toolbox.sentry.sentry
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.help.HelpScreenModel
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.info.InfoScreenModel
import ch.ethz.toolbox.ui.screen.login.LoginScreenModel
import ch.ethz.toolbox.ui.screen.settings.SettingsScreenModel
import ch.ethz.toolbox.version.VersionProvider
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Each factory below passes its scope and parameters to a private builder. The builders ignore the
 * parameters, so callers cannot change what they get.
 */
val common = module {
    /* Login / Home cycle */
    factory { params -> createHomeScreenModel(this, params) }
    factory { params -> createLoginScreenModel(this, params) }

    /* Misc screens */
    factory { params -> createSettingsScreenModel(this, params) }
    // These entries are factories, so every request gets a new screen model with no state left
    // over from an earlier one.
    factory { params -> createHelpScreenModel(this, params) }
    factory { params -> createInfoScreenModel(this, params) }
    factory { params -> createMessagingScreenModel(this, params) }

    /* Backend */
    single { LoginService(get()) }
    single { HelpService(get()) }

    /* Navigator */
    single { Navigator() }

    /* ClientId */
    single<LinuxClientIdStore> { LinuxClientIdStoreImpl() }
    // Each platform store is declared under its own interface type. This lets the `ClientIdStore`
    // entry below ask for each one by explicit type argument.
    single<WindowsClientIdStore> { WindowsClientIdStoreImpl() }
    single<MacOsClientIdStore> { MacOsClientIdStoreImpl() }
    single<TestClientIdStore> { TestClientIdStoreImpl() }
    // `ClientIdStore` receives all four platform stores plus one more dependency that is resolved
    // by type.
    single<ClientIdStore> {
        ClientIdStore(
            get(),
            get<LinuxClientIdStore>(),
            get<WindowsClientIdStore>(),
            get<MacOsClientIdStore>(),
            get<TestClientIdStore>()
        )
    }

    /* Local store */
    single<ClientLocalStoreImpl> {
        // The `bind` makes this single answer requests for both `ClientLocalStoreImpl` and
        // `ClientLocalStore` with the same instance. The remote store below asks for the
        // interface.
        ClientLocalStoreImpl(
            get(),
            get()
        )
    } bind ClientLocalStore::class

    /* Remote store */
    single { ClientRemoteStore(get(), get(), get<ClientLocalStore>(), get()) }

    /* Sentry */
    single { ch.ethz.toolbox.sentry.SentryStore(get(), get()) }
    // Unlike the other screen models, this one is a single, so its state is shared for the life of
    // the container. `VersionProvider` is passed in directly rather than resolved.
    single {
        ch.ethz.toolbox.sentry.SentryScreenModel(
            get(),
            VersionProvider,
        )
    }

    /* Theme */
    single { WindowSettings() }

    /* Message store */
    single { MessagingStore() }

    /* ME */
    single { MessagingService(get()) }

    // The injected `params` are unused. `get()` fills the one constructor argument by type.
    factory { params -> ch.ethz.toolbox.ui.screen.RealmScreenModel(get()) }
    factory { params -> ch.ethz.toolbox.ui.screen.e2e.E2eScreenModel(get()) }
    factory { params -> ch.ethz.toolbox.ui.screen.network.vpn.VpnScreenModel(get()) }
}

/**
 * These entries are shared singletons for the updater and for connection surveillance.
 */
val updater = module {
    /* Updater backend */
    single { UpdaterService(get(), get()) }

    /* Update Manager */
    single { ch.ethz.toolbox.updater.UpdateStore(get(), get(), get(), get()) }

    /* Connection Monitor Surveillance */
    single { ch.ethz.toolbox.surveillance.ConnectionMonitorSurveillance(get()) }
    single { ch.ethz.toolbox.surveillance.ConnectionSurveillance(get()) }

    /* Surveillance */
    single {
        // `SurveillanceService` gets the navigator, the two surveillance singletons declared
        // above, and an empty list.
        ch.ethz.toolbox.surveillance.SurveillanceService(
            get<Navigator>(),
            get<ch.ethz.toolbox.surveillance.ConnectionMonitorSurveillance>(),
            get<ch.ethz.toolbox.surveillance.ConnectionSurveillance>(),
            listOf()
        )
    }
}

/**
 * Every module in this list is loaded into the one container, so a definition can `get()` a type
 * that another listed module defines.
 */
fun appModules(): List<Module> = listOf(
    common,
    // Plugin: nessus
    nessusV1,
    // Plugin: sam
    samV1,
    // Plugin: certificate
    certificate,
    // Plugin: remote
    trustnix,
    vpn,
    wg,
    // Plugin: realm
    realm,
    // Plugin: profile
    profile,
    // Plugin: registration
    registration,
    // Plugin: device
    device,
    // Plugin: messaging
    messaging,
    // Updater
    updater,
    // NetShare
    netShareV1,
    // Sentry
    sentry,
)


/*
 * Screens
 */

private fun createHomeScreenModel(scope: Scope, params: ParametersHolder): HomeScreenModel {
    // All nine arguments are resolved by type from the scope. If the constructor gains a
    // parameter, add a `get()` here and make sure a definition exists for that type.
    return HomeScreenModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}

/**
 * The seven arguments are resolved by their inferred parameter types.
 */
private fun createLoginScreenModel(scope: Scope, params: ParametersHolder): LoginScreenModel {
    return LoginScreenModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}

/**
 * All nine dependencies come from the container by type.
 */
private fun createSettingsScreenModel(scope: Scope, params: ParametersHolder): SettingsScreenModel {
    return SettingsScreenModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}

/**
 * Three arguments come from the container. `VersionProvider` is passed directly, and a new
 * `DeviceDesktop` is built on each call instead of being shared.
 */
private fun createHelpScreenModel(scope: Scope, params: ParametersHolder): HelpScreenModel {
    return HelpScreenModel(
        scope.get(),
        scope.get(),
        scope.get(),
        VersionProvider,
        DeviceDesktop(),
    )
}

/**
 * The first eight arguments are resolved by type, and the last one is the `VersionProvider` object
 * itself.
 */
private fun createInfoScreenModel(scope: Scope, params: ParametersHolder): InfoScreenModel {
    return InfoScreenModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        VersionProvider,
    )
}

/**
 * All seven constructor arguments are looked up by type in the scope.
 */
private fun createMessagingScreenModel(scope: Scope, params: ParametersHolder): MessagingScreenModel {
    return MessagingScreenModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
