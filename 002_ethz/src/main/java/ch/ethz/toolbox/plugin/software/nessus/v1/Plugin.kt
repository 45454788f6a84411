/*
 * Builds the Koin module for the Nessus plugin, registering definitions only when the current
 * operating system is in the supported set. The agent manager is picked once, when first resolved,
 * by the platform it runs on. The store, info task and networking services are singletons, while
 * the installation model is created anew on each request.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import ch.ethz.toolbox.backend.http.HTTPCertificateService
import ch.ethz.toolbox.backend.http.HTTPRealmService
import ch.ethz.toolbox.backend.http.NessusService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.StepUpAuthService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.ProcessFinder
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateService
import ch.ethz.toolbox.realm.RealmService
import org.koin.dsl.bind
import org.koin.dsl.module

val nessusPluginId = PluginId("nessus", "1")

val nessusV1 = module {

  val activeIn = setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)

  // The check runs when the module is built, so on other systems the module holds no definitions
  // at all.
  if (OperatingSystem.current in activeIn) {

    // Definition
    single { NessusPluginDefinition(get()) } bind PluginDefinition::class

    // Manager
    single<NessusAgentManager> {
      // The else branch can only be reached if activeIn gains an OS that is not handled below.
      when (OperatingSystem.current) {
        OS.MACOS -> MacOsNessusAgentManager(get(), get(), get())
        OS.WINDOWS -> WinOSNessusAgentManager(get(), get(), get())
        OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> LinuxNessusAgentManager(get(), get(), get(), get(), get(), get())
        else -> throw NotImplementedError()
      }
    }

    // Store
    single { NessusStore(get(), get()) }

    // Installation model
    factory { NessusAgentInstallationModel(get(), get(), get()) }

    // Also bound as Task, so it can be resolved through that type as well.
    single { NessusAgentInfoTask(get(), get(), get(), get()) } bind Task::class

    // Networking
    single<CertificateService> { HTTPCertificateService(get(), get(), get(), get()) }
    single<RealmService> { HTTPRealmService(get(), get(), get()) }
  }
}
