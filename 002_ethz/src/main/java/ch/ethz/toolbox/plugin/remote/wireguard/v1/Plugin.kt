/*
 * Registers the WireGuard plugin's Koin definitions, but only when the current system is macOS,
 * Windows or one of the listed Linux variants; on any other system the module stays empty. The
 * screen model, plugin definition and status task all receive the single WireguardClient. That
 * client is built from the HTTP backend service, the native helper chosen for the system, and an
 * injected store.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import ch.ethz.toolbox.backend.http.HttpWireguardService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.WireguardBackendService
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.plugin.remote.wireguard.v1.linux.LinuxWireguardHelper
import ch.ethz.toolbox.plugin.remote.wireguard.v1.osx.MacOsWireguardHelper
import ch.ethz.toolbox.plugin.remote.wireguard.v1.win.WindowsWireguardHelper
import org.koin.dsl.bind
import org.koin.dsl.module

val wireguardPluginId = PluginId("wireguard", "1")

val wg = module {
    // Definitions are only registered on the supported desktop systems
    if (OperatingSystem.current in setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {
        // A factory yields a new screen model on each resolution, while every other definition
        // here is one shared instance.
        factory {
            WireguardScreenModel(
                userStore = get(),
                eventBus = get(),
                realmStore = get(),
                windowSettings = get(),
                storedExpandableInfoText = get(),
                networkManager = get(),
                wireguardClient = get()
            )
        }

        // Binding adds PluginDefinition as a secondary type, so code resolving plugin definitions
        // receives this instance.
        single {
            WireguardPluginDefinition(
                wireguardClient = get(),
                realmStore = get()
            )
        } bind PluginDefinition::class

        // Likewise exposed as a Task, and it shares the same WireguardClient singleton as the
        // screen model.
        single {
            WireguardStatusUpdaterTask(
                configurationManager = get(),
                wireguardClient = get()
            )
        } bind Task::class

        // Client Layer
        single<WireguardClient> {
            AllWireguardClient(
                wireguardBackendService = get(),
                wireguardHelper = get(),
                wireguardStore = get()
            )
        }

        // Client (Native Layer)
        single<WireguardHelper> {
            // Linux, Ubuntu, Debian and Fedora fall to the else branch, since the outer check
            // admits only those besides macOS and Windows.
            when (OperatingSystem.current) {
                OS.MACOS -> MacOsWireguardHelper(
                    client = get()
                )
                OS.WINDOWS -> WindowsWireguardHelper()
                else -> LinuxWireguardHelper()
            }
        }

        // Backend
        single<WireguardBackendService> {
            HttpWireguardService(
                environment = get(),
                authenticationStore = get()
            )
        }
    }
}
