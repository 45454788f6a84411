/*
 * Assembles the Koin dependency graph for the desktop app: appModules() returns the shared common
 * module, the plugin modules and the updater module, and the builder functions below construct
 * each registered object from the resolving scope. Both local modules register nothing unless
 * OperatingSystem.current is one of six supported OS values. Screen models are factories, built
 * anew per lookup, while stores, services, tasks and the event bus are singles created on first
 * lookup and then shared. Builders resolve their constructor arguments with get(), so order inside
 * a module doesn't matter, but each requested type must be registered by some loaded module or the
 * lookup fails. OS-specific implementations are chosen by a when on OperatingSystem.current.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.backend.http.HTTPApprovalService
import ch.ethz.toolbox.backend.http.HTTPPluginService
import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.backend.http.HttpHelpService
import ch.ethz.toolbox.backend.http.HttpLoginService
import ch.ethz.toolbox.backend.http.HttpNessusService
import ch.ethz.toolbox.backend.http.HttpRadiusService
import ch.ethz.toolbox.backend.http.HttpSamService
import ch.ethz.toolbox.backend.http.HttpTrustnixService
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
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.QRCodeGenerator
import ch.ethz.toolbox.device.ToolboxV2DetectionTask
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.device.device
import ch.ethz.toolbox.device.linux.LinuxAutostartManager
import ch.ethz.toolbox.device.linux.LinuxOSInformationProvider
import ch.ethz.toolbox.device.linux.LinuxOsUpdater
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.device.osx.MacOSInformationProvider
import ch.ethz.toolbox.device.osx.MacOSUpdater
import ch.ethz.toolbox.device.osx.MacOsAutostartManager
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.device.win.WinOsInformationProvider
import ch.ethz.toolbox.device.win.WinOsUpdater
import ch.ethz.toolbox.device.win.WindowsAutostartManager
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.event.task.LogoutCheckerTask
import ch.ethz.toolbox.event.task.MetadataUpdaterTask
import ch.ethz.toolbox.messaging.MessagingScreenModel
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.messaging.messaging
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.plugin.PayloadCrypto
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginService
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.plugin.network.certificate.v1.certificate
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixAccessRequestUpdaterTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixCertificateResetTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixLogoutResetTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixService
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixServicesAvailableUpdaterTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.remote.trustnix.v1.trustnix
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.vpn
import ch.ethz.toolbox.plugin.remote.wireguard.v1.WireguardStore
import ch.ethz.toolbox.plugin.remote.wireguard.v1.wg
import ch.ethz.toolbox.plugin.software.nessus.v1.nessusV1
import ch.ethz.toolbox.plugin.software.net_share.v1.netShareV1
import ch.ethz.toolbox.plugin.software.sam.v1.samV1
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.profile.profile
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.realm.realm
import ch.ethz.toolbox.registration.registration
import ch.ethz.toolbox.sentry.sentry
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.LogoIcon
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.help.HelpScreenModel
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.info.InfoScreenModel
import ch.ethz.toolbox.ui.screen.login.LoginScreenModel
import ch.ethz.toolbox.ui.screen.settings.SettingsScreenModel
import ch.ethz.toolbox.version.VersionProvider
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module
import ch.ethz.toolbox.plugin.AesGcmCrypto
import ch.ethz.toolbox.plugin.CryptoKeyProvider
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.ManualApprovalComponents
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

private val common = module {
    // The six supported OS values; the updater module repeats the same set, so both modules must
    // be edited together to keep them in step.
    val active = setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)
    // The return only leaves the module lambda, so the module still exists in appModules() but
    // holds no definitions; on any other OS a lookup of a type defined only here fails.
    if (OperatingSystem.current !in active) return@module // Do not instantiate anything

    // Screen models are factories, so each lookup builds a fresh instance with no state carried
    // over from a previous screen. The Trustnix and VPN screen models are registered by their
    // plugin modules.
    /* Login / Home cycle */
    factory { params -> createHomeScreenModel(this, params) }
    // Each lookup of LoginScreenModel runs the builder again, so a screen that asks twice gets two
    // independent models.
    factory { params -> createLoginScreenModel(this, params) }

    /* Misc screens */
    factory { params -> createSettingsScreenModel(this, params) }
    factory { params -> createHelpScreenModel(this, params) }
    factory { params -> createInfoScreenModel(this, params) }
    factory { params -> createMessagingScreenModel(this, params) }
    // The lambda's single argument it is the ParametersHolder, passed the same way as the named
    // params above.
    factory { profileScreenModel(this, it) }
    factory { manualApprovalComponents(this, it) }
    // As a factory, every LogoIcon lookup makes a new icon with its own coroutine scope;
    // WindowSettings below receives one such instance and keeps it for its lifetime.
    factory { logoIcon(this, it) }
    // EnvironmentStore is a single, so the many stores and services that take it share one
    // environment.
    single { environmentStore(this, it) }
    // A single, so the keystore lookup and AES key retrieval in payloadCrypto happen once per Koin
    // container, on the first request for PayloadCrypto.
    single { payloadCrypto(this, it) }

    /** The factory for secure stores. */
    single<SecureStoreFactory> {
        // Every secure store made by this factory encrypts through the one shared PayloadCrypto,
        // so they all depend on the same key.
        SecureStoreFactory(get<EnvironmentStore>(), get<PayloadCrypto>())
    }

    /** The interval handed to the logout checker task. */
    single<Duration> {
        // Registered by type with no qualifier, so any get<Duration>() in the graph receives 60
        // seconds; a second unqualified Duration definition would collide with this one.
        60.seconds
    }

    /** The global token refresh service. */
    single<TokenRefreshService> {
        // One shared instance, so LogoutCheckerTask and any other consumer refresh tokens through
        // the same object.
        TokenRefreshService(get<EnvironmentStore>())
    }

    single<StepUpAuthService> {
        // Built from the environment and the shared AuthenticationStore, so it sees the same login
        // state as the rest of the app.
        StepUpAuthService(get<EnvironmentStore>(), get<AuthenticationStore>())
    }

    single<Navigator> {
        // Navigator depends on WindowSettings, which in turn pulls in LogoIcon, RealmStore,
        // SecureStoreFactory and EventBus, so the first navigation lookup constructs that whole
        // chain.
        Navigator(get<WindowSettings>())
    }

    // The bind also registers this single under Task, so type-based Task lookups, such as
    // getAll<Task>(), include the same instance rather than a copy.
    single<LogoutCheckerTask> {
        LogoutCheckerTask(get<AuthenticationStore>(), get<Duration>(), get<Navigator>(), get<TokenRefreshService>())
    } bind Task::class

    single<AuthenticationStore> {
        // Publishes through the shared EventBus, so login changes reach every store and task wired
        // to that bus.
        AuthenticationStore(get<EnvironmentStore>(), get<SecureStoreFactory>(), get<EventBus>())
    }

    single<ErrorHandler> {
        ErrorHandler()
    }

    single<NetworkSettings> {
        // NetworkSettings reports through the one shared ErrorHandler.
        NetworkSettings(get<ErrorHandler>())
    }

    single<WindowSettings> {
        // Holds one LogoIcon taken from the factory above for as long as this single lives.
        WindowSettings(get<EnvironmentStore>(), get<LogoIcon>(), get<RealmStore>(), get<SecureStoreFactory>(), get<EventBus>())
    }

    /** Creates the Client Local Store as a singleton to be used anywhere via Koin. */
    single<ClientLocalStore> {
        // Secrets in this store go through SecureStoreFactory and so through the shared
        // PayloadCrypto.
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
        // Besides the usual environment and secure storage, this store reads ProfileStore and
        // ToolboxV2Store, so those are constructed first whenever TrustnixStore is first
        // requested.
        TrustnixStore(get<EnvironmentStore>(), get<SecureStoreFactory>(), get<ProfileStore>(), get<EventBus>(), get<ToolboxV2Store>())
    }

    /** A store to operate with the VPN version 1 plugin. */
    single<VpnStore> {
        // Needs RealmStore, which is not defined in this module and must come from the realm
        // plugin module listed in appModules().
        VpnStore(get<EnvironmentStore>(), get<RealmStore>(), get<SecureStoreFactory>(), get<EventBus>())
    }

    /** A store to operate with the Wireguard version 1 plugin. */
    single<WireguardStore> {
        WireguardStore(get<EnvironmentStore>(), get<RealmStore>(), get<SecureStoreFactory>())
    }

    single<EventBus> {
        // A single, so every publisher and subscriber handed an EventBus here meets on the same
        // instance; a second EventBus would split the app's events.
        EventBus()
    }

    single<Scheduler> {
        // Built on the same shared EventBus as the stores and tasks.
        Scheduler(get<EventBus>())
    }

    single { createQRCodeGenerator(this, it) }
    single { createOSInformationProvider(this, it) }
    // The three privileged helper clients are registered on every supported OS, but as lazy
    // singles only the one actually requested, for example by the macOS autostart manager, is
    // constructed.
    single { createMacOsPrivilegedHelperClient(this, it) }
    single { createWindowsPrivilegedHelperClient(this, it) }
    single { createLinuxPrivilegedHelperClient(this, it) }
    single { createAutostartManager(this, it) }
    single { createFileDownloader(this, it) }
    single { createAllNetworkProvider(this, it) }
    single { createToolboxV2Store(this, it) }
    // Also bound to Task, like the metadata updater and the four Trustnix tasks below.
    single { createToolboxV2DetectionTask(this, it) } bind Task::class
    single { createAllCertificateManager(this, it) }
    single { createSamService(this, it) }
    single { createNessusService(this, it) }
    single { createLoginService(this, it) }
    single { createPluginService(this, it) }
    single { createMetadataUpdaterTask(this, it) } bind Task::class
    // Gathers every PluginDefinition registered across the loaded modules; see
    // createConfigurationManager.
    single { createConfigurationManager(this, it) }
    single { provideHelpService() }
    single { provideApprovalService() }
    single { provideTrustnixService() }
    // Each of these four Trustnix tasks is also bound to Task, so Task lookups include them
    // together with the logout checker, the ToolboxV2 detection task and the metadata updater
    // task.
    single { provideTrustnixServicesAvailableUpdaterTask() } bind Task::class
    single { provideTrustnixAccessRequestUpdaterTask() } bind Task::class
    single { provideTrustnixLogoutResetTask() } bind Task::class
    single { provideTrustnixCertificateResetTask() } bind Task::class
    single { provideRadiusService() }
    single { provideStoredExpandableInfoText() }
}

private val updater = module {
    val active = setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)
    // Same guard as in common; on other OS values no Updater is registered.
    if (OperatingSystem.current !in active) return@module // Do not instantiate anything

    // Like the other singles, the updater is built on first lookup, which calls provideUpdater to
    // pick the OS-specific implementation.
    single<Updater> { provideUpdater() }
}

/**
 * Koin loads the list in this order; common comes first, and the plugin modules supply types it
 * needs, such as RealmStore and ProfileStore.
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
    // Each scope.get() takes its type from the matching constructor parameter, so the arguments
    // resolve by type, not by position in the module; a new parameter of an unregistered type
    // fails at runtime.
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

private fun createLoginScreenModel(scope: Scope, params: ParametersHolder): LoginScreenModel {
    // Seven constructor arguments, each resolved by its parameter type from the current scope.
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

private fun createSettingsScreenModel(scope: Scope, params: ParametersHolder): SettingsScreenModel {
    // Nine constructor arguments, each resolved by its parameter type from the current scope.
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

private fun createHelpScreenModel(scope: Scope, params: ParametersHolder): HelpScreenModel {
    // Three arguments come from the scope; VersionProvider is passed as an object reference, and a
    // new DeviceDesktop is created for every HelpScreenModel.
    return HelpScreenModel(
        scope.get(),
        scope.get(),
        scope.get(),
        VersionProvider,
        DeviceDesktop(),
    )
}

private fun createInfoScreenModel(scope: Scope, params: ParametersHolder): InfoScreenModel {
    // Eight arguments come from the scope by type, and VersionProvider is passed directly as the
    // last one.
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

private fun createMessagingScreenModel(scope: Scope, params: ParametersHolder): MessagingScreenModel {
    // Seven arguments, each resolved by type from the scope that builds this factory instance.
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

private fun createQRCodeGenerator(scope: Scope, parameters: ParametersHolder): QRCodeGenerator {
    // The explicit local types tell get() which definition to fetch before the constructor call.
    val environmentStore: EnvironmentStore = scope.get()
    val clientLocalStore: ClientLocalStore = scope.get()
    val helpService: HelpService = scope.get()
    val clientIdStore: ClientIdStore = scope.get()

    return QRCodeGenerator(environmentStore, clientLocalStore, helpService, clientIdStore)
}

private fun createOSInformationProvider(scope: Scope, parameters: ParametersHolder): OSInformationProvider {
    // Read once per container because the provider is registered as a single; the chosen
    // implementation stays fixed for the process.
    val operatingSystem = OperatingSystem.current
    return when (operatingSystem) {
        OS.MACOS -> MacOSInformationProvider()
        OS.WINDOWS -> WinOsInformationProvider(scope.get())
        // All four Linux values share one provider that, unlike the macOS one, takes two
        // dependencies from the scope.
        OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxOSInformationProvider(scope.get(), scope.get())

        else -> TODO()
    }
}

private fun createMacOsPrivilegedHelperClient(scope: Scope, parameters: ParametersHolder): MacOsPrivilegedHelperClient {
    return MacOsPrivilegedHelperClient()
}

private fun createWindowsPrivilegedHelperClient(scope: Scope, parameters: ParametersHolder): WindowsPrivilegedHelperClient {
    return WindowsPrivilegedHelperClient()
}

private fun createLinuxPrivilegedHelperClient(scope: Scope, parameters: ParametersHolder): LinuxPrivilegedHelperClient {
    return LinuxPrivilegedHelperClient()
}

private fun createAutostartManager(scope: Scope, parameters: ParametersHolder): AutostartManager {
    val operatingSystem = OperatingSystem.current
    // The same OS grouping as the information provider: one class for macOS, one for Windows, and
    // one for the four Linux values.
    return when (operatingSystem) {
        // The named argument is resolved by its parameter type, which picks the matching
        // privileged helper client registered in common.
        OS.MACOS -> MacOsAutostartManager(scope.get(), scope.get(), privilegedHelperClient = scope.get())
        OS.WINDOWS -> WindowsAutostartManager(scope.get())
        OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxAutostartManager()

        else -> TODO()
    }
}

private fun createFileDownloader(scope: Scope, parameters: ParametersHolder): FileDownloader {
    return FileDownloader()
}

private fun createAllNetworkProvider(scope: Scope, parameters: ParametersHolder): AllNetworkProvider {
    return AllNetworkProvider()
}

private fun createToolboxV2Store(scope: Scope, parameters: ParametersHolder): ToolboxV2Store {
    return ToolboxV2Store()
}

private fun createToolboxV2DetectionTask(scope: Scope, parameters: ParametersHolder): ToolboxV2DetectionTask {
    // The named arguments make the two resolved dependencies explicit; each is still fetched by
    // its parameter type.
    return ToolboxV2DetectionTask(
        store = scope.get(),
        detector = scope.get()
    )
}

private fun createAllCertificateManager(scope: Scope, parameters: ParametersHolder): AllCertificateManager {
    // Eight dependencies, several of them singles defined above, such as ClientLocalStore,
    // AuthenticationStore, EventBus, ClientIdStore and ToolboxV2Store, so this manager shares
    // their state with the rest of the app.
    return AllCertificateManager(
        certificateService = scope.get(),
        certificateStorage = scope.get(),
        clientLocalStore = scope.get(),
        authenticationStore = scope.get(),
        eventBus = scope.get(),
        keystore = scope.get(),
        clientIdStore = scope.get(),
        toolboxV2Store = scope.get()
    )
}

private fun createSamService(scope: Scope, parameters: ParametersHolder): SamService {
    // The service interface is bound to its HTTP implementation here; swapping the implementation
    // only needs this builder to change.
    return HttpSamService(
        environment = scope.get(),
        userStore = scope.get()
    )
}

private fun createNessusService(scope: Scope, parameters: ParametersHolder): NessusService {
    return HttpNessusService(
        environment = scope.get(),
        userStore = scope.get()
    )
}

private fun createLoginService(scope: Scope, parameters: ParametersHolder): LoginService {
    return HttpLoginService(
        environment = scope.get()
    )
}

private fun createPluginService(scope: Scope, parameters: ParametersHolder): PluginService {
    return HTTPPluginService(
        environment = scope.get()
    )
}

private fun createMetadataUpdaterTask(scope: Scope, parameters: ParametersHolder): MetadataUpdaterTask {
    // Uses the OS-specific information provider chosen in createOSInformationProvider together
    // with the plugin service and configuration manager.
    return MetadataUpdaterTask(
        configurationManager = scope.get(),
        pluginService = scope.get(),
        osInformationProvider = scope.get(),
        env = scope.get()
    )
}

private fun createConfigurationManager(scope: Scope, parameters: ParametersHolder): ConfigurationManager {
    // getAll returns every definition registered as PluginDefinition in the loaded modules, and an
    // empty list if there are none, so the available plugins depend on which modules appModules()
    // includes.
    return ConfigurationManager(
        environment = scope.get(),
        availablePlugins = scope.getAll<PluginDefinition>(),
        secureStores = scope.get()
    )
}

// Koin factory functions that build the help, approval, Trustnix, Radius and info-text
// services, the Trustnix updater tasks, and the OS-specific updater chosen for the
// current operating system.

private fun Scope.provideHelpService(): HelpService =
    HttpHelpService(get(), get(), get(), get(), get())

/**
 * Shared by ManualApprovalComponents, which looks up ApprovalService by type.
 */
private fun Scope.provideApprovalService(): ApprovalService =
    HTTPApprovalService(get(), get())

/**
 * Each get() is resolved inside the Scope receiver, so these builders need no scope parameter.
 */
private fun Scope.provideTrustnixService(): TrustnixService =
    HttpTrustnixService(get(), get(), get(), get())

/**
 * Seven dependencies resolved by the constructor's parameter types.
 */
private fun Scope.provideTrustnixServicesAvailableUpdaterTask(): TrustnixServicesAvailableUpdaterTask =
    TrustnixServicesAvailableUpdaterTask(get(), get(), get(), get(), get(), get(), get())

private fun Scope.provideTrustnixAccessRequestUpdaterTask(): TrustnixAccessRequestUpdaterTask =
    TrustnixAccessRequestUpdaterTask(get(), get(), get(), get(), get())

/**
 * The logout and certificate reset tasks each take one dependency from the scope.
 */
private fun Scope.provideTrustnixLogoutResetTask(): TrustnixLogoutResetTask =
    TrustnixLogoutResetTask(get())

private fun Scope.provideTrustnixCertificateResetTask(): TrustnixCertificateResetTask =
    TrustnixCertificateResetTask(get())

/**
 * Exposed as RadiusService, the type ProfileScreenModel asks for.
 */
private fun Scope.provideRadiusService(): RadiusService = HttpRadiusService(get(), get())

/**
 * Registered in common as a single, so every consumer shares the one info-text instance.
 */
private fun Scope.provideStoredExpandableInfoText(): StoredExpandableInfoText =
    StoredExpandableInfoText(get(), get())

private fun Scope.provideUpdater(): Updater {
    // The updater module's guard admits only the six OS values, and all six are matched in the
    // branches here.
    return when (OperatingSystem.current) {
        OS.WINDOWS -> WinOsUpdater(get(), get(), get(), get())
        OS.MACOS -> MacOSUpdater(get(), get(), get(), get())
        // The Linux updater takes three dependencies, one fewer than the Windows and macOS
        // updaters.
        OS.UBUNTU, OS.DEBIAN, OS.FEDORA, OS.LINUX -> LinuxOsUpdater(get(), get(), get())
        else -> throw NotImplementedError()
    }
}

// The helpers below stood in ModuleKt.kt beside a module of another code base, which is left out of
// the build (see build/excluded-files.txt).

internal fun logoIcon(scope: Scope, parameters: ParametersHolder): LogoIcon =
    LogoIcon(
        vpnStore = scope.get(),
        trustnixStore = scope.get(),
        initialMode = DarkOrLightMode.UNKNOWN,
        scope = CoroutineScope(Dispatchers.Main),
    )

/**
 * Registered as a single in common, so this constructor runs once per container.
 */
internal fun environmentStore(scope: Scope, parameters: ParametersHolder): EnvironmentStore =
    EnvironmentStore()

internal fun payloadCrypto(scope: Scope, parameters: ParametersHolder): PayloadCrypto {
    val keyProvider =
        CryptoKeyProvider(keystore = scope.get(), service = "ETH-Toolbox", "payload-key-v1")
    val aesKey = keyProvider.getOrCreateAesKey()
    // With AES-GCM the same additional authenticated data must be supplied when decrypting, so
    // changing these bytes makes payloads encrypted earlier fail authentication.
    return AesGcmCrypto(key = aesKey, aad = "toolbox".encodeToByteArray())
}

/**
 * Registered as a factory, yet it pulls in singles, so every instance shares the same approval
 * service, client id store, event bus and window settings.
 */
internal fun manualApprovalComponents(scope: Scope, parameters: ParametersHolder): ManualApprovalComponents =
    ManualApprovalComponents(
        approvalService = scope.get<ApprovalService>(),
        clientIdStore = scope.get<ClientIdStore>(),
        eventBus = scope.get<EventBus>(),
        windowSettings = scope.get<WindowSettings>(),
    )

/**
 * Twenty-one dependencies, each resolved by parameter type; manualApprovalComponents resolves to a
 * new instance from its factory, while stores, services and tasks such as realmsRefresherTask come
 * from singles.
 */
internal fun profileScreenModel(
    scope: Scope,
    parameters: ParametersHolder,
): ProfileScreenModel =
    ProfileScreenModel(
        userStore = scope.get(),
        eventBus = scope.get(),
        realmStore = scope.get(),
        profileStore = scope.get(),
        clientLocalStore = scope.get(),
        realmMetadataStore = scope.get(),
        networkManager = scope.get(),
        navigator = scope.get(),
        manualApprovalComponents = scope.get(),
        certificateStore = scope.get(),
        certificateTools = scope.get(),
        radiusService = scope.get(),
        windowSettings = scope.get(),
        clientIdStore = scope.get(),
        messagingStore = scope.get(),
        messagingService = scope.get(),
        toolboxV2Store = scope.get(),
        storedExpandableInfoText = scope.get(),
        configurationManager = scope.get(),
        realmsRefresherTask = scope.get(),
        certificateStatusUpdaterTask = scope.get(),
    )
