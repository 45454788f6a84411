/*
 * Koin module for version 1 of the net_share plugin, registered only when the current operating
 * system is in a fixed supported set. The singleton store and the OS-specific manager are shared
 * by the screen model and the info task, so share state written by one is seen by the other.
 * Binding to PluginDefinition and Task lets them be collected alongside other plugins' definitions
 * and tasks.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import org.koin.dsl.bind
import org.koin.dsl.module

val netSharePluginId = PluginId(name = "net_share", version = "1")

val netShareV1 = module {

    // Definitions are only registered on the supported operating systems
    if (setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)
            .contains(OperatingSystem.current)
    ) {

        single {
            NetShareStore()
        }

        single {
            NetSharePluginDefinition(get())
        } bind PluginDefinition::class

        // The manager is picked by the same OS check as the guard above, so both lists must change
        // together for a new OS.
        single<NetShareManager> {
            when (OperatingSystem.current) {
                OS.MACOS -> {
                    MacOsNetShareManager(get())
                }

                OS.WINDOWS -> {
                    WindowsNetShareManager(get())
                }

                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> {
                    LinuxNetShareManager(get())
                }

                else -> {
                    TODO()
                }
            }
        }

        // Factory scope builds a new screen model, with a fresh DeviceDesktop, on each request,
        // while its other dependencies come from the container.
        factory {
            NetShareScreenModel(
                netShareManager = get(),
                netShareStore = get(),
                authenticationStore = get(),
                eventBus = get(),
                deviceDesktop = DeviceDesktop(),
                navigator = get(),
                internet = get()
            )
        }

        // Bound to Task so the info task can be resolved together with other Task registrations.
        single {
            NetShareInfoTask(
                configurationManager = get(),
                authenticationStore = get(),
                netShareStore = get(),
                netShareManager = get(),
            )
        } bind Task::class

    }
}
