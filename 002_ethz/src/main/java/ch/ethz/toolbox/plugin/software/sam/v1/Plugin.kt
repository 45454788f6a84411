/*
 * Builds a lazily created Koin module for version 1 of the sam plugin. On the six listed desktop
 * platforms it registers an installation model, an info task, a plugin definition, a store and an
 * OS-specific agent manager; on other platforms the module stays empty.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import org.koin.dsl.bind
import org.koin.dsl.module

val samPluginId = PluginId("sam", "1")

val samV1 = module(createdAtStart = false) {

    // Definitions are only registered on supported platforms
    val os = OperatingSystem.current
    // Any other OS registers nothing, so resolving these types there fails.
    if (os in setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {

        // factory creates a new model on each request, unlike the singles below.
        factory {
            SAMAgentInstallationModel(
                get(),
                get(),
                get(),
                get()
            )
        }

        // bind also makes this single instance resolvable as a Task.
        single {
            SamAgentInfoTask(
                get(),
                get(),
                get(),
                get()
            )
        } bind Task::class

        single {
            SamPluginDefinition(
                get()
            )
        } bind PluginDefinition::class

        single {
            SamStore(
                get(),
                get()
            )
        }

        // Linux variants share one manager without dependencies; the else branch cannot be reached
        // while the guard above lists the same systems.
        single<SamAgentManager> {
            when (OperatingSystem.current) {
                OS.MACOS -> MacOsSamAgentManager(
                    get(),
                    get(),
                    get(),
                )
                OS.WINDOWS -> WinOsSamAgentManager(
                    get(),
                    get(),
                    get()
                )
                OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxSamAgentManager()
                else -> throw NotImplementedError()
            }
        }

    }
}
