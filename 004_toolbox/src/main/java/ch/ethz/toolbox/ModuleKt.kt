/*
 * Declares the application's shared Koin dependency graph. Screen models and UI components are
 * registered as factories, so every lookup builds a fresh instance wired to its dependencies.
 * Stores, the navigator, the error handler and the logout checker are singletons shared by every
 * consumer. Koin resolves definitions by type only when they are requested, so the order of
 * declarations inside the block does not matter. Every type passed to get must still be resolvable
 * from the container when an instance is first built.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.BioAuthenticator
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.task.LogoutCheckerTask
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixScreenModel
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnClient
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnCredentials
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnStore
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.realm.RealmsMetadataStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.LogoIcon
import ch.ethz.toolbox.ui.component.ManualApprovalComponents
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module

val common = module {

    // Each ProfileScreenModel receives a newly built ManualApprovalComponents, because that type
    // is a factory below, but it shares singleton instances such as AuthenticationStore and
    // Navigator with the other screen models.
    factory<ProfileScreenModel> {
        ProfileScreenModel(
            get<AuthenticationStore>(),
            get<EventBus>(),
            get<RealmStore>(),
            get<ProfileStore>(),
            get<ClientLocalStore>(),
            get<RealmsMetadataStore>(),
            get<NetworkManager>(),
            get<Navigator>(),
            get<ManualApprovalComponents>(),
            get<CertificateStore>(),
            get<CertificateTools>(),
            get<RadiusService>(),
            get<WindowSettings>(),
            get<StoredExpandableInfoText>(),
            get<ConfigurationManager>()
        )
    }

    factory<TrustnixScreenModel> {
        TrustnixScreenModel(
            get<AuthenticationStore>(),
            get<EventBus>(),
            get<TrustnixStore>(),
            get<WindowSettings>()
        )
    }

    factory<VpnScreenModel> {
        VpnScreenModel(
            get<AuthenticationStore>(),
            get<EventBus>(),
            get<VpnClient>(),
            get<VpnStore>(),
            get<VpnCredentials>(),
            get<RealmStore>(),
            get<BioAuthenticator>(),
            get<CommandExecutor>(),
            get<RadiusService>(),
            get<WindowSettings>(),
            get<StoredExpandableInfoText>(),
            get<NetworkManager>()
        )
    }

    factory<ManualApprovalComponents> {
        ManualApprovalComponents(
            get<ApprovalService>(),
            get<ClientIdStore>(),
            get<EventBus>(),
            get<WindowSettings>()
        )
    }

    // Each LogoIcon starts in UNKNOWN mode and gets its own new coroutine scope on the main
    // dispatcher, so coroutines launched in that scope run on the main thread.
    factory<LogoIcon> {
        LogoIcon(
            get<VpnStore>(),
            get<TrustnixStore>(),
            DarkOrLightMode.UNKNOWN,
            scope = CoroutineScope(Dispatchers.Main)
        )
    }

    // Registered under the bare Duration type, so every get<Duration>() in this graph, including
    // the one for LogoutCheckerTask, receives this 60-second value.
    single<Duration> {
        Duration.parse("60s")
    }
    single<Navigator> {
        Navigator(get<WindowSettings>())
    }
    // Resolves its three dependencies by their declared types, so the AuthenticationStore and
    // Navigator it receives are the same singletons that are injected into the screen models.
    single<LogoutCheckerTask> {
        val store: AuthenticationStore = get()
        val duration: Duration = get()
        val navigator: Navigator = get()
        LogoutCheckerTask(store, duration, navigator)
    }
    single<AuthenticationStore> {
        AuthenticationStore(get<EnvironmentStore>())
    }

    // NetworkSettings and any other consumer resolving ErrorHandler share this one instance.
    single<ErrorHandler> {
        ErrorHandler()
    }
    single<NetworkSettings> {
        NetworkSettings(get<ErrorHandler>())
    }

}
