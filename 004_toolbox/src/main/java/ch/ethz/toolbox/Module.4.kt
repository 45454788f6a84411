/*
 * Registers, in two Koin modules, singletons that bind service interfaces to HTTP-backed
 * implementations and add background updater tasks, plus one platform-specific Updater. Each
 * constructor argument is filled by get() when the singleton is first requested, so every
 * dependency must be registered in some loaded module before then. The two Trustnix updater tasks
 * share the same TrustnixService instance.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.backend.http.HTTPApprovalService
import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.backend.http.HttpHelpService
import ch.ethz.toolbox.backend.http.HttpRadiusService
import ch.ethz.toolbox.backend.http.HttpTrustnixService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.device.linux.LinuxOsUpdater
import ch.ethz.toolbox.device.osx.MacOSUpdater
import ch.ethz.toolbox.device.win.WinOsUpdater
import ch.ethz.toolbox.event.task.MetadataUpdaterTask
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixAccessRequestUpdaterTask
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixService
import ch.ethz.toolbox.plugin.network.trustnix.v1.TrustnixServicesAvailableUpdaterTask
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import org.koin.dsl.module

// Koin definitions: the common services, stores and tasks, and the OS-specific updater.
val common = module {
	single {
		// The four positional get() calls are each resolved by the type of the matching
		// constructor parameter.
		MetadataUpdaterTask(get(), get(), get(), get())
	}

	single<ConfigurationManager> {
        // getAll() collects every registered definition of the pluginDefinitions type, so plugins
        // contribute by registering such definitions elsewhere; with none registered the list is
        // empty.
        ConfigurationManager(environmentStore = get(), pluginDefinitions = getAll())
	}

	single<HelpService> { HttpHelpService(get(), get(), get(), get(), get()) }

	single<ApprovalService> {
		HTTPApprovalService(
			authenticationStore = get(),
			environmentStore = get()
		)
	}

	// Binding under the TrustnixService interface is what lets both updater tasks below receive
	// this HTTP implementation through get().
	single<TrustnixService> {
		HttpTrustnixService(
			environmentStore = get(),
			authenticationStore = get(),
            networkManager = get(),
            certificateManager = get()
		)
	}

    single {
        TrustnixServicesAvailableUpdaterTask(
            trustnixStore = get(),
            trustnixService = get(),
            certificateStore = get(),
            authenticationStore = get(),
            allNetworkChangeProvider = get(),
            windowSettings = get()
        )
    }

    single {
        TrustnixAccessRequestUpdaterTask(
            trustnixStore = get(),
            trustnixService = get(),
            certificateStore = get(),
            authenticationStore = get(),
        )
    }

	single<RadiusService> {
		HttpRadiusService(
			environmentStore = get(),
			authenticationStore = get()
		)
	}

    single<StoredExpandableInfoText> { StoredExpandableInfoText(environmentStore = get()) }
}

val updater = module {
	single<Updater> {
		// The branch is chosen once, at first resolution, because single caches the instance; all
		// Linux variants share LinuxOsUpdater, only macOS takes an autostartManager and only
		// Windows takes an osInformationProvider.
		when (OperatingSystem.current) {
			OS.MACOS -> MacOSUpdater(
				downloader = get(),
				autostartManager = get(),
				commandExecutor = get(),
				cacheClearer = get()
			)

			OS.DEBIAN, OS.UBUNTU, OS.FEDORA, OS.LINUX -> LinuxOsUpdater(
				downloader = get(),
				commandExecutor = get(),
				cacheClearer = get()
			)

			OS.WINDOWS -> WinOsUpdater(
				downloader = get(),
                commandExecutor = get(),
                cacheClearer = get(),
                osInformationProvider = get()
			)

			else -> TODO()
		}
	}
}
