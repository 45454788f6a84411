package ch.ethz.toolbox

import ch.ethz.toolbox.backend.http.StepUpAuthService
import ch.ethz.toolbox.backend.http.TokenRefreshService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.task.LogoutCheckerTask
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.plugin.PayloadCrypto
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.plugin.remote.wireguard.v1.WireguardStore
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.LogoIcon
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.koin.dsl.module

/**
 * Every definition here is a single, so each type is built at most once per Koin application and
 * the same instance goes to all its dependants.
 */
val common = module {
    /** The factory for secure stores. */
    single<SecureStoreFactory> {
        // Most stores below take this one factory, so they all share the same EnvironmentStore and
        // PayloadCrypto.
        SecureStoreFactory(get<EnvironmentStore>(), get<PayloadCrypto>())
    }

    /** The interval handed to the logout checker task. */
    single<Duration> {
        // Koin resolves by type alone, so every get<Duration>() receives this 60-second value; a
        // second Duration binding would need a qualifier.
        60.seconds
    }

    /** The global token refresh service. */
    single<TokenRefreshService> {
        TokenRefreshService(get<EnvironmentStore>())
    }

    single<StepUpAuthService> {
        StepUpAuthService(get<EnvironmentStore>(), get<AuthenticationStore>())
    }

    single<Navigator> {
        Navigator(get<WindowSettings>())
    }

    single<LogoutCheckerTask> {
        // Singles are created lazily on first get, so declaring this before AuthenticationStore
        // causes no problem; the order of definitions in this block does not matter.
        LogoutCheckerTask(get<AuthenticationStore>(), get<Duration>(), get<Navigator>(), get<TokenRefreshService>())
    }

    single<AuthenticationStore> {
        AuthenticationStore(get<EnvironmentStore>(), get<SecureStoreFactory>(), get<EventBus>())
    }

    single<ErrorHandler> {
        ErrorHandler()
    }

    single<NetworkSettings> {
        NetworkSettings(get<ErrorHandler>())
    }

    single<WindowSettings> {
        WindowSettings(get<EnvironmentStore>(), get<LogoIcon>(), get<RealmStore>(), get<SecureStoreFactory>())
    }

    /** Creates the Client Local Store as a singleton to be used anywhere via Koin. */
    single<ClientLocalStore> {
        ClientLocalStore(get<EnvironmentStore>(), get<SecureStoreFactory>())
    }

    /** A remote client store to interact with remote client-related entities. */
    single<ClientRemoteStore> {
        ClientRemoteStore(get<EnvironmentStore>(), get<SecureStoreFactory>())
    }

    /** The client id store. */
    single<ClientIdStore> {
        ClientIdStore(get<EnvironmentStore>())
    }

    /** The messaging store. */
    single<MessagingStore> {
        MessagingStore(get<EnvironmentStore>(), get<SecureStoreFactory>())
    }

    /** A store to operate with the Trustnix version 1 plugin. */
    single<TrustnixStore> {
        TrustnixStore(get<EnvironmentStore>(), get<SecureStoreFactory>(), get<ProfileStore>(), get<EventBus>(), get<ToolboxV2Store>())
    }

    /** A store to operate with the VPN version 1 plugin. */
    single<VpnStore> {
        VpnStore(get<EnvironmentStore>(), get<RealmStore>(), get<SecureStoreFactory>(), get<EventBus>())
    }

    /** A store to operate with the Wireguard version 1 plugin. */
    single<WireguardStore> {
        WireguardStore(get<EnvironmentStore>(), get<RealmStore>(), get<SecureStoreFactory>())
    }

    single<EventBus> {
        // AuthenticationStore, TrustnixStore, VpnStore and Scheduler all receive this same
        // instance.
        EventBus()
    }

    single<Scheduler> {
        Scheduler(get<EventBus>())
    }
}
