/*
 * Builds the Koin dependency module for the registration feature. It contributes definitions only
 * when the current operating system is one of six desktop systems. Six background tasks are
 * registered as singletons and also bound to Task, so they can be resolved together as Task
 * instances. The registration and messaging services are exposed through their interfaces, backed
 * by HTTP implementations.
 */
package ch.ethz.toolbox.registration

import ch.ethz.toolbox.backend.http.HttpMessagingService
import ch.ethz.toolbox.backend.http.HttpRegistrationService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.client.local.ClientLocalUpdaterTask
import ch.ethz.toolbox.client.remote.ClientRemoteUpdaterTask
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.messaging.MessagingService
import ch.ethz.toolbox.version.VersionProvider
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val registration: Module = module {

    // The OS is checked while the module's definitions are being declared, not on each lookup. On
    // any other OS the module is empty, and resolving these types from it fails.
    when (OperatingSystem.current) {
        OS.MACOS,
        OS.WINDOWS,
        OS.LINUX,
        OS.UBUNTU,
        OS.DEBIAN,
        OS.FEDORA -> {

            // Besides its own class, this singleton is also registered under Task.
            single {
                RegistrationUpdaterTask(
                    authenticationStore = get(),
                    clientLocalStore = get(),
                    clientIdStore = get(),
                    registrationService = get(),
                    nessusStore = get(),
                    samStore = get(),
                    versionProvider = get(),
                    windowSettings = get(),
                    eventBus = get()
                )
            } bind Task::class

            // Each get() is resolved by the type of its constructor parameter, so these positional
            // calls only work while each parameter type has one matching definition.
            single {
                ClientLocalUpdaterTask(
                    get(), get(), get(), get(), get()
                )
            } bind Task::class

            single {
                NetworkInfoTask(
                    get(), get(), get(), get(), get()
                )
            } bind Task::class

            single {
                WifiSsidWatcherTask(
                    get(), get(), get()
                )
            } bind Task::class

            single {
                LanGuestNetWatcherTask(
                    get(), get()
                )
            } bind Task::class

            single {
                ClientRemoteUpdaterTask(
                    get(), get(), get(), get(), get()
                )
            } bind Task::class

            // Consumers ask for RegistrationService, so the HTTP class can be swapped here without
            // changing callers.
            single<RegistrationService> {
                HttpRegistrationService(
                    userStore = get(),
                    environment = get(),
                    eventBus = get()
                )
            }

            single<MessagingService> {
                HttpMessagingService(
                    userStore = get(),
                    environment = get(),
                    eventBus = get()
                )
            }

            // VersionProvider is used here as an object rather than constructed, so this single
            // simply returns that one instance.
            single {
                VersionProvider
            }

        }
        else -> {}
    }

}
