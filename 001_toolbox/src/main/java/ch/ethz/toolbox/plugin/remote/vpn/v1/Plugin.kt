/*
 * Declares, with Koin, how the VPN plugin's objects are built and shared on desktop systems.
 * Registration happens only when the current operating system is macOS, Windows or one of the
 * listed Linux variants; on any other system the module defines nothing. VpnStore, VpnCredentials
 * and AllVpnClient are singletons, so the screen model, the plugin definition, the background
 * tasks and the platform client all share one instance of each. The platform-specific VpnClient
 * wraps AllVpnClient together with a privileged helper client for its operating system.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import ch.ethz.toolbox.backend.http.HttpVpnService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.BioAuthenticator
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.Keystore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Identifier for this plugin, pairing the name "vpn" with version "1", which matches the v1
 * package.
 */
val vpnPluginId = PluginId("vpn", "1")

/**
 * The operating system check runs when the module body executes, so on an unlisted system none of
 * the VPN definitions below exist and requesting them fails to resolve.
 */
val vpn = module {
    if (OperatingSystem.current in setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {
        // A factory builds a new screen model on every request, while the singles below hand out
        // one cached instance.
        factory {
            VpnScreenModel(
                get<AuthenticationStore>(),
                get<EventBus>(),
                get<VpnClient>(),
                get<VpnStore>(),
                get<VpnCredentials>(),
                get<RealmStore>(),
                get<BioAuthenticator>(),
                get<RadiusService>(),
                get<WindowSettings>(),
                get<StoredExpandableInfoText>(),
                get<NetworkManager>()
            )
        }

        // Binding to PluginDefinition lets this instance also be resolved by that interface type,
        // not only by its concrete class.
        single {
            VpnPluginDefinition(
                get<VpnStore>(),
                get<VpnClient>(),
                get<VpnCredentials>(),
            )
        } bind PluginDefinition::class

        // Credentials read from the Keystore and the shared VpnStore, and this instance is
        // injected into the screen model, the plugin definition and AllVpnClient.
        single {
            VpnCredentials(
                get<Keystore>(),
                get<VpnStore>()
            )
        }

        // Each background task is also bound as Task. The token updater depends on AllVpnClient
        // directly, not on the operating-system-specific VpnClient.
        single {
            VpnTokenUpdaterTask(
                get<ConfigurationManager>(),
                get<AuthenticationStore>(),
                get<VpnStore>(),
                get<AllVpnClient>(),
            )
        } bind Task::class

        single {
            VpnStatusUpdaterTask(
                get<ConfigurationManager>(),
                get<VpnStore>(),
                get<VpnClient>(),
            )
        } bind Task::class

        single {
            VpnRealmSyncTask(
                get<ConfigurationManager>(),
                get<VpnStore>(),
                get<NetworkManager>(),
            )
        } bind Task::class

        single {
            VpnAutoConnectTask(
                get<ConfigurationManager>(),
                get<AuthenticationStore>(),
                get<VpnStore>(),
                get<VpnClient>(),
                get<AllNetworkProvider>(),
                get<NetworkManager>()
            )
        } bind Task::class

        single {
            VpnEthSsidDisconnectTask(
                get<ConfigurationManager>(),
                get<AuthenticationStore>(),
                get<VpnStore>(),
                get<VpnClient>()
            )
        } bind Task::class

        // Backend HTTP service built from the environment and authentication stores, and consumed
        // only through AllVpnClient.
        single {
            HttpVpnService(
                get<EnvironmentStore>(),
                get<AuthenticationStore>(),
            )
        }

        // Different implementation depending on operating system
        single<VpnClient> {
            // The operating system is read again when VpnClient is first resolved, and the chosen
            // client is cached from then on.
            when (OperatingSystem.current) {
                OS.MACOS -> {
                    MacOsVpnClient(
                        get<CommandExecutor>(),
                        get<AllVpnClient>(),
                        get<MacOsPrivilegedHelperClient>(),
                        get<VpnStore>()
                    )
                }

                OS.WINDOWS -> {
                    WindowsVpnClient(
                        get<AllVpnClient>(),
                        get<WindowsPrivilegedHelperClient>(),
                        get<RealmStore>(),
                        get<NetworkManager>(),
                    )
                }

                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> {
                    LinuxVpnClient(
                        get<LinuxPrivilegedHelperClient>(),
                        get<AllVpnClient>(),
                        get<RealmStore>(),
                        get<NetworkManager>(),
                        get<VpnStore>()
                    )
                }

                else -> {
                    // Reached only if the current system differs from every branch above, in which
                    // case resolving VpnClient fails with this error.
                    throw NotImplementedError()
                }
            }
        }

        // One AllVpnClient, combining the HTTP service, local client store, downloader,
        // credentials and store, is shared by every platform client and the token updater task.
        single {
            AllVpnClient(
                get<HttpVpnService>(),
                get<ClientLocalStore>(),
                get<FileDownloader>(),
                get<VpnCredentials>(),
                get<VpnStore>()
            )
        }
    }
}
