/*
 * Builds the toolbox's device, backend and plugin objects for a Koin container. Each private
 * factory receives the resolving Scope and pulls its collaborators from it by type with
 * scope.get(), so building one object can cause other registered objects to be resolved first. The
 * OS information provider and the autostart manager are chosen when they are built, by matching
 * OperatingSystem.current against the OS values. The HTTP services share the environment store,
 * and the certificate manager, metadata task and configuration manager wire several of these
 * services together.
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
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.QRCodeGenerator
import ch.ethz.toolbox.device.ToolboxV2DetectionTask
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.device.linux.LinuxAutostartManager
import ch.ethz.toolbox.device.linux.LinuxOSInformationProvider
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.device.osx.MacOSInformationProvider
import ch.ethz.toolbox.device.osx.MacOsAutostartManager
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.device.win.WinOsInformationProvider
import ch.ethz.toolbox.device.win.WindowsAutostartManager
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient
import ch.ethz.toolbox.event.task.MetadataUpdaterTask
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * All four collaborators are resolved by their declared types, so a QRCodeGenerator can only be
 * built once each of those types is registered in the scope.
 */
private fun createQRCodeGenerator(scope: Scope, parameters: ParametersHolder): QRCodeGenerator {
    val environmentStore: EnvironmentStore = scope.get()
    val clientLocalStore: ClientLocalStore = scope.get()
    val helpService: HelpService = scope.get()
    val clientIdStore: ClientIdStore = scope.get()

    return QRCodeGenerator(environmentStore, clientLocalStore, helpService, clientIdStore)
}

/**
 * Several OS values share one branch. For example, on Fedora OperatingSystem.current gives
 * OS.FEDORA, which matches the Linux branch. That branch returns a LinuxOSInformationProvider
 * whose two arguments are resolved from the scope by the types its constructor declares.
 */
private fun createOSInformationProvider(scope: Scope, parameters: ParametersHolder): OSInformationProvider {
    val operatingSystem = OperatingSystem.current
    return when (operatingSystem) {
        OS.MACOS -> MacOSInformationProvider()
        OS.WINDOWS -> WinOsInformationProvider(scope.get())
        OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxOSInformationProvider(scope.get(), scope.get())

        else -> TODO()
    }
}

/**
 * The three privileged helper clients are built without dependencies, one per platform.
 */
private fun createMacOsPrivilegedHelperClient(scope: Scope, parameters: ParametersHolder): MacOsPrivilegedHelperClient {
    return MacOsPrivilegedHelperClient()
}

private fun createWindowsPrivilegedHelperClient(scope: Scope, parameters: ParametersHolder): WindowsPrivilegedHelperClient {
    return WindowsPrivilegedHelperClient()
}

private fun createLinuxPrivilegedHelperClient(scope: Scope, parameters: ParametersHolder): LinuxPrivilegedHelperClient {
    return LinuxPrivilegedHelperClient()
}

/**
 * On macOS the helper client is resolved by the type of the privilegedHelperClient parameter, so a
 * matching registration must exist there. The Linux branch needs nothing from the scope.
 */
private fun createAutostartManager(scope: Scope, parameters: ParametersHolder): AutostartManager {
    val operatingSystem = OperatingSystem.current
    return when (operatingSystem) {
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

/**
 * The store and the detector both come from the scope. Whether the store is shared with other
 * users depends on how ToolboxV2Store is registered.
 */
private fun createToolboxV2DetectionTask(scope: Scope, parameters: ParametersHolder): ToolboxV2DetectionTask {
    return ToolboxV2DetectionTask(
        toolboxV2Store = scope.get(),
        toolboxV2Detector = scope.get()
    )
}

/**
 * All eight collaborators are passed as named arguments. The mapping therefore follows parameter
 * names, not constructor order, and each type must be resolvable from the scope.
 */
private fun createAllCertificateManager(scope: Scope, parameters: ParametersHolder): AllCertificateManager {
    return AllCertificateManager(
        certificateService = scope.get(),
        certificateStore = scope.get(),
        clientStore = scope.get(),
        authenticationStore = scope.get(),
        eventBus = scope.get(),
        keystore = scope.get(),
        clientIdStore = scope.get(),
        toolboxV2Store = scope.get()
    )
}

/**
 * The SAM and Nessus HTTP clients take the same pair of stores. The login and plugin services
 * below take only the environment store.
 */
private fun createSamService(scope: Scope, parameters: ParametersHolder): SamService {
    return HttpSamService(
        environmentStore = scope.get(),
        authenticationStore = scope.get()
    )
}

private fun createNessusService(scope: Scope, parameters: ParametersHolder): NessusService {
    return HttpNessusService(
        environmentStore = scope.get(),
        authenticationStore = scope.get()
    )
}

private fun createLoginService(scope: Scope, parameters: ParametersHolder): LoginService {
    return HttpLoginService(
        environmentStore = scope.get()
    )
}

private fun createPluginService(scope: Scope, parameters: ParametersHolder): PluginService {
    return HTTPPluginService(
        environmentStore = scope.get()
    )
}

/**
 * Resolving this task also resolves the configuration manager, plugin service and OS information
 * provider. On an unmatched OS it therefore goes through the same OS switch used in
 * createOSInformationProvider.
 */
private fun createMetadataUpdaterTask(scope: Scope, parameters: ParametersHolder): MetadataUpdaterTask {
    return MetadataUpdaterTask(
        configurationManager = scope.get(),
        pluginService = scope.get(),
        osInformationProvider = scope.get(),
        environmentStore = scope.get()
    )
}

/**
 * getAll gathers every registered PluginDefinition in the scope into one list, which is empty when
 * none are registered. The manager thus receives all plugin definitions at once rather than a
 * single one.
 */
private fun createConfigurationManager(scope: Scope, parameters: ParametersHolder): ConfigurationManager {
    return ConfigurationManager(
        configurationStore = scope.get(),
        configurationDefinitions = scope.getAll<PluginDefinition>(),
        secureStoreFactory = scope.get()
    )
}
