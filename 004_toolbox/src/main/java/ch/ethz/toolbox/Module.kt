/*
 * Declares two Koin modules that wire the desktop application's object graph. Screen models and
 * small UI components are built afresh on each request, while stores, services, background tasks
 * and helpers each live as one shared instance. Koin resolves every get() argument from the type
 * of the matching constructor parameter, so the order of definitions here does not matter. Every
 * parameter type must still be declared in some loaded module. Both modules register their
 * definitions only when the current operating system is one of the listed desktop systems.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.backend.http.NessusService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.backend.http.SamService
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
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.event.task.LogoutCheckerTask
import ch.ethz.toolbox.event.task.MetadataUpdaterTask
import ch.ethz.toolbox.messaging.MessagingScreenModel
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.plugin.PluginService
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixAccessRequestUpdaterTask
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixScreenModel
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixService
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixServicesAvailableUpdaterTask
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.plugin.network.vpn.v1.VpnStore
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

val common = module {
    // On any other OS value the block is skipped and the module stays empty. A later get() for
    // these types then fails when it is resolved, not when the module is loaded.
    if (OperatingSystem.current in setOf(
        OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA
    )
    ) {
        // Factory definitions build a new screen model each time one is requested, so two visits
        // to the same screen never share state through the model.
        factory {
            HomeScreenModel(get(), get(), get(), get())
        }
        factory {
            LoginScreenModel(get(), get())
        }
        factory {
            SettingsScreenModel(get(), get(), get())
        }
        factory {
            HelpScreenModel(get(), get(), get())
        }
        factory {
            InfoScreenModel(get(), get(), get())
        }
        factory {
            MessagingScreenModel(get(), get(), get())
        }
        factory {
            ProfileScreenModel(get(), get())
        }
        factory {
            TrustnixScreenModel(get(), get(), get(), get(), get())
        }
        factory {
            VpnScreenModel(get(), get(), get(), get(), get())
        }

        factory {
            ManualApprovalComponents(get())
        }

        factory {
            LogoIcon(get())
        }

        // Registers Duration itself as a singleton, so any constructor here whose parameter is a
        // Duration receives zero through get().
        single {
            Duration.ZERO
        }

        // A single definition is created when it is first requested and then reused. Stores such
        // as AuthenticationStore below therefore hold state shared by every class that injects
        // them.
        single {
            Navigator(get())
        }

        // The bind to Task registers this instance under Task as well. A lookup of every Task
        // registration, such as getAll<Task>(), then includes it together with the three other
        // tasks bound the same way below. A new background task needs the same bind to appear in
        // such a lookup.
        single {
            LogoutCheckerTask(get(), get(), get(), get(), get(), get())
        } bind Task::class

        single {
            AuthenticationStore()
        }

        single {
            ErrorHandler(get(), get(), get())
        }

        single {
            NetworkSettings(get())
        }

        single {
            WindowSettings(get())
        }

        single {
            ClientLocalStore(get())
        }

        single {
            ClientRemoteStore(get(), get(), get())
        }

        single {
            ClientIdStore(get())
        }

        single {
            MessagingStore(get())
        }

        single {
            EnvironmentStore()
        }

        single {
            TrustnixStore(get(), get(), get())
        }

        single {
            VpnStore(get(), get(), get(), get())
        }

        // EventBus and Scheduler are singles, so every class that injects them shares one bus and
        // one scheduler.
        single {
            EventBus()
        }

        single {
            Scheduler()
        }

        single {
            QRCodeGenerator()
        }

        single {
            OSInformationProvider(get(), get())
        }

        single {
            AutostartManager(get())
        }

        single {
            FileDownloader(get())
        }

        single {
            AllNetworkProvider()
        }

        single {
            AllCertificateManager(get(), get(), get(), get())
        }

        single {
            SamService(get())
        }

        single {
            NessusService(get())
        }

        single {
            LoginService(get(), get(), get(), get(), get(), get(), get(), get())
        } bind LoginService::class

        single {
            PluginService(get(), get())
        } bind PluginService::class

        single {
            MetadataUpdaterTask(get(), get(), get(), get(), get(), get(), get())
        } bind Task::class

        single {
            ConfigurationManager(get(), get(), get(), get(), get(), get(), get(), get(), get())
        }

        single {
            HelpService(get(), get(), get(), get())
        }

        single {
            ApprovalService(get(), get(), get(), get(), get(), get(), get(), get())
        }

        single {
            TrustnixService(get(), get(), get(), get())
        }

        single {
            TrustnixServicesAvailableUpdaterTask(get(), get(), get(), get(), get(), get(), get())
        } bind Task::class

        single {
            TrustnixAccessRequestUpdaterTask(get(), get(), get(), get())
        } bind Task::class

        single {
            RadiusService(get(), get(), get(), get(), get(), get(), get())
        }

        single {
            StoredExpandableInfoText()
        }
    }
}

/**
 * The updater is kept as a separate module with the same OS check. Its list of systems must be
 * edited together with the list above to keep the two modules in step.
 */
val updater = module {
    if (OperatingSystem.current in setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {
        // The explicit type argument registers the definition under Updater. Its seven get() calls
        // are resolved from the other loaded modules, so this module cannot be used on its own.
        single<Updater> {
            Updater(get(), get(), get(), get(), get(), get(), get())
        }
    }
}
