package ch.ethz.toolbox

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.backend.http.NessusService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.backend.http.SamService
import ch.ethz.toolbox.backend.http.StepUpAuthService
import ch.ethz.toolbox.backend.http.TokenRefreshService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.QRCodeGenerator
import ch.ethz.toolbox.device.ToolboxV2DetectionTask
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.event.task.LogoutCheckerTask
import ch.ethz.toolbox.event.task.MetadataUpdaterTask
import ch.ethz.toolbox.messaging.MessagingScreenModel
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.plugin.PayloadCrypto
import ch.ethz.toolbox.plugin.PluginService
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixAccessRequestUpdaterTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixCertificateResetTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixLogoutResetTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixScreenModel
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixService
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixServicesAvailableUpdaterTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.plugin.remote.wireguard.v1.WireguardStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.LogoIcon
import ch.ethz.toolbox.ui.component.ManualApprovalComponents
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.help.HelpScreenModel
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel
import ch.ethz.toolbox.ui.screen.info.InfoScreenModel
import ch.ethz.toolbox.ui.screen.login.LoginScreenModel
import ch.ethz.toolbox.ui.screen.settings.SettingsScreenModel
import kotlin.time.Duration
import org.koin.dsl.bind
import org.koin.dsl.module

private val common = module {
    // OperatingSystem.current has to match one of these values exactly, so a new distribution
    // entry must be added here before anything below is registered for it.
    val active = setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)
    // Returning from the module lambda leaves the module empty on any other OS, so resolving any
    // class below there fails with a missing-definition error rather than building a partial
    // graph.
    if (OperatingSystem.current !in active) return@module // Do not instantiate anything

    // Screen models are factories, so each lookup builds a fresh instance with no state carried
    // over from a previous screen.
    factory { HomeScreenModel(get(), get(), get(), get(), get()) }
    factory { LoginScreenModel(get(), get(), get(), get()) }
    factory { SettingsScreenModel(get(), get(), get(), get(), get(), get(), get()) }
    factory { HelpScreenModel(get(), get(), get(), get(), get(), get()) }
    factory { InfoScreenModel(get()) }
    factory { MessagingScreenModel(get(), get()) }
    factory { ProfileScreenModel(get(), get()) }
    factory { TrustnixScreenModel(get(), get(), get(), get(), get(), get(), get()) }
    factory { VpnScreenModel(get(), get(), get(), get(), get(), get(), get()) }
    factory { ManualApprovalComponents(get(), get(), get(), get(), get()) }
    factory { LogoIcon() }
    // Everything declared with single is shared. Koin builds it lazily on first lookup, so an
    // unused helper client below is never constructed.
    single { EnvironmentStore(get(), get()) }
    single { PayloadCrypto(get()) }
    single { SecureStoreFactory(get(), get(), get(), get()) }
    // This binds Duration itself, so every constructor parameter of type Duration resolved here
    // through get() receives zero; a second Duration definition would collide with it.
    single { Duration.ZERO }
    single { TokenRefreshService(get(), get(), get(), get()) }
    single { StepUpAuthService(get(), get(), get()) }
    single { Navigator(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // Binding to Task makes the instance visible under Task as well as its own class, so
    // type-based lookups such as getAll<Task>() include it.
    single { LogoutCheckerTask(get(), get(), get()) } bind Task::class
    single { AuthenticationStore(get()) }
    single { ErrorHandler(get(), get(), get()) }
    single { NetworkSettings(get()) }
    single { WindowSettings(get(), get()) }
    single { ClientLocalStore(get()) }
    single { ClientRemoteStore(get(), get()) }
    single { ClientIdStore(get(), get(), get(), get(), get(), get()) }
    single { MessagingStore(get()) }
    single { TrustnixStore(get(), get()) }
    single { VpnStore(get()) }
    single { WireguardStore(get(), get(), get()) }
    single { EventBus(get(), get()) }
    single { Scheduler(get(), get(), get(), get(), get(),) }
    single { QRCodeGenerator() }
    single { OSInformationProvider() }
    // All three helper clients are registered on every supported OS. Because they are lazy, only
    // the one actually requested gets constructed.
    single { MacOsPrivilegedHelperClient(get(), get(), get(), get()) }
    single { WindowsPrivilegedHelperClient(get(), get(), get(), get()) }
    single { LinuxPrivilegedHelperClient(get(), get(), get(), get()) }
    single { AutostartManager() }
    single { FileDownloader(get(), get(), get(), get(), get()) }
    single { AllNetworkProvider(get(), get(), get(), get(), get()) }
    single { ToolboxV2Store(get()) }
    single { ToolboxV2DetectionTask(get(), get(), get(),  get(), get(), get()) }  bind Task::class
    single { AllCertificateManager(get(), get(), get(), get(), get()) }
    single { SamService(get(), get(), get()) }
    single { NessusService(get(), get(), get()) }
    single { LoginService(get(), get(), get()) } bind LoginService::class
    // Each get() is resolved by the type of the matching constructor parameter. A new parameter
    // needs both another get() and a definition for its type in a loaded module.
    single { PluginService(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) } bind PluginService::class
    single { MetadataUpdaterTask(get(), get(), get(), get()) } bind Task::class
    single { ConfigurationManager(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get() ) }
    single { HelpService(get(), get()) }
    single { ApprovalService(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { TrustnixService(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { TrustnixServicesAvailableUpdaterTask(get(), get(), get(), get(), get()) } bind Task::class
    single { TrustnixAccessRequestUpdaterTask(get(), get(), get(), get(), get()) } bind Task::class
    single { TrustnixLogoutResetTask(get(), get(), get()) } bind Task::class
    single { TrustnixCertificateResetTask(get(), get(), get(), get()) } bind Task::class
    single { RadiusService(get(), get(), get()) }
    single { StoredExpandableInfoText(get()) }
}

private val updater = module {
    // This duplicates the OS set in common. If the two sets differ, an OS gets only one of the two
    // modules.
    val active = setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)
    if (OperatingSystem.current !in active) return@module // Do not instantiate anything

    single { Updater(get(), get(), get(), get(), get(), get()) }
}
