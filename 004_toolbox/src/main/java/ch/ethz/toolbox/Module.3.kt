/*
 * Builds the application's objects for Koin dependency injection: each private function receives
 * the resolving Scope and call parameters and returns one instance, fetching its collaborators
 * from the scope with get. EnvironmentStore and EventBus are built with no arguments and sit at
 * the root of the graph, and most other stores are built from the EnvironmentStore the scope
 * returns. Platform-dependent parts, the OS information provider and autostart manager, are chosen
 * by switching on OperatingSystem.current. Several functions return an HTTP-backed class under its
 * service type, so resolving code sees only that type.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.backend.http.HTTPPluginService
import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.backend.http.HttpLoginService
import ch.ethz.toolbox.backend.http.HttpNessusService
import ch.ethz.toolbox.backend.http.HttpSamService
import ch.ethz.toolbox.backend.http.NessusService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.SamService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.Keystore
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.QRCodeGenerator
import ch.ethz.toolbox.device.linux.LinuxAutostartManager
import ch.ethz.toolbox.device.linux.LinuxOSInformationProvider
import ch.ethz.toolbox.device.osx.MacOSInformationProvider
import ch.ethz.toolbox.device.osx.MacOsAutostartManager
import ch.ethz.toolbox.device.win.WinOsInformationProvider
import ch.ethz.toolbox.device.win.WindowsAutostartManager
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.plugin.PluginService
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateService
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.LogoIcon
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Needs the environment, logo icon and realm store to resolve first; if any of them has no
 * definition in the scope, the Koin get call throws and no WindowSettings is built.
 */
private fun createWindowSettings(scope: Scope, params: ParametersHolder): WindowSettings {
    return WindowSettings(scope.get<EnvironmentStore>(), scope.get<LogoIcon>(), scope.get<RealmStore>())
}

private fun createClientLocalStore(scope: Scope, params: ParametersHolder): ClientLocalStore {
    return ClientLocalStore(scope.get<EnvironmentStore>())
}

private fun createClientRemoteStore(scope: Scope, params: ParametersHolder): ClientRemoteStore {
    return ClientRemoteStore(scope.get<EnvironmentStore>())
}

private fun createClientIdStore(scope: Scope, params: ParametersHolder): ClientIdStore {
    return ClientIdStore(scope.get<EnvironmentStore>())
}

private fun createMessagingStore(scope: Scope, params: ParametersHolder): MessagingStore {
    return MessagingStore(scope.get<EnvironmentStore>())
}

/**
 * Takes nothing from the scope, so the EnvironmentStore can be resolved before anything else; most
 * factories below depend on it.
 */
private fun createEnvironmentStore(scope: Scope, params: ParametersHolder): EnvironmentStore {
    return EnvironmentStore()
}

private fun createTrustnixStore(scope: Scope, params: ParametersHolder): TrustnixStore {
    return TrustnixStore(scope.get<EnvironmentStore>())
}

private fun createVpnStore(scope: Scope, params: ParametersHolder): VpnStore {
    return VpnStore(scope.get<EnvironmentStore>(), scope.get<RealmStore>())
}

private fun createEventBus(scope: Scope, params: ParametersHolder): EventBus {
    return EventBus()
}

/**
 * The Scheduler is built on the EventBus resolved from the scope, so it is tied to whatever bus
 * instance the scope returns.
 */
private fun createScheduler(scope: Scope, params: ParametersHolder): Scheduler {
    return Scheduler(scope.get<EventBus>())

}

/**
 * Combines four dependencies, one of them HelpService, which resolves through its HelpService type
 * rather than a concrete class.
 */
private fun createQRCodeGenerator(scope: Scope, params: ParametersHolder): QRCodeGenerator {
    return QRCodeGenerator(
        scope.get<EnvironmentStore>(),
        scope.get<ClientLocalStore>(),
        scope.get<HelpService>(),
        scope.get<ClientIdStore>()
    )
}


/**
 * The OS value picks the implementation, for example OS.FEDORA falls into the Linux branch and
 * yields a LinuxOSInformationProvider built on the resolved CommandExecutor; only macOS skips the
 * CommandExecutor.
 */
private fun createOSInformationProvider(scope: Scope, params: ParametersHolder): OSInformationProvider {
    return when (OperatingSystem.current) {
        OS.MACOS -> {
            MacOSInformationProvider()
        }

        OS.WINDOWS -> {
            WinOsInformationProvider(scope.get<CommandExecutor>())
        }

        OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> {
            LinuxOSInformationProvider(scope.get<CommandExecutor>())
        }

        else -> {
            // Any OS value outside the listed ones stops resolution with NotImplementedError
            // instead of returning a provider.
            throw NotImplementedError()
        }
    }
}

/**
 * Resolving this can pull in the OSInformationProvider above. For example, on Windows it first
 * resolves OSInformationProvider, which in turn resolves CommandExecutor. The same OS values are
 * handled as in createOSInformationProvider, and others throw NotImplementedError.
 */
private fun createAutostartManager(scope: Scope, params: ParametersHolder): AutostartManager {
    return when (OperatingSystem.current) {
        OS.MACOS -> {
            MacOsAutostartManager(scope.get<CommandExecutor>(), scope.get<OSInformationProvider>())
        }

        OS.WINDOWS -> {
            WindowsAutostartManager(scope.get<OSInformationProvider>())
        }

        OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> {
            // The Linux variant is constructed with no dependencies.
            LinuxAutostartManager()
        }

        else -> {
            throw NotImplementedError()
        }
    }
}

private fun createFileDownloader(scope: Scope, params: ParametersHolder): FileDownloader {
    return FileDownloader()
}

private fun createAllNetworkProvider(scope: Scope, params: ParametersHolder): AllNetworkProvider {
    return AllNetworkProvider()
}

/**
 * Resolves seven collaborators in argument order, and the first one missing from the scope makes
 * this factory fail.
 */
private fun createAllCertificateManager(scope: Scope, params: ParametersHolder): AllCertificateManager {
    return AllCertificateManager(
        scope.get<CertificateService>(),
        scope.get<CertificateStore>(),
        scope.get<ClientLocalStore>(),
        scope.get<AuthenticationStore>(),
        scope.get<EventBus>(),
        scope.get<Keystore>(),
        scope.get<ClientIdStore>()
    )
}

/**
 * Both the SAM and Nessus clients are built from the same environment and authentication stores.
 */
private fun createSamService(scope: Scope, params: ParametersHolder): SamService {
    return HttpSamService(scope.get<EnvironmentStore>(), scope.get<AuthenticationStore>())
}

private fun createNessusService(scope: Scope, params: ParametersHolder): NessusService {
    return HttpNessusService(scope.get<EnvironmentStore>(), scope.get<AuthenticationStore>())
}

/**
 * Only the environment store is needed, so a login service can be resolved without an
 * AuthenticationStore.
 */
private fun createLoginService(scope: Scope, params: ParametersHolder): LoginService {
    return HttpLoginService(scope.get<EnvironmentStore>())
}

/**
 * The plugin service is backed by HTTPPluginService and gets only the environment store.
 */
private fun createPluginService(scope: Scope, params: ParametersHolder): PluginService {
    return HTTPPluginService(scope.get<EnvironmentStore>())
}
