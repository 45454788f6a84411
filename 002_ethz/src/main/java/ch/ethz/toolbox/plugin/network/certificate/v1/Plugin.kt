/*
 * Registers the certificate plugin's Koin bindings, but only when the current OS is in the listed
 * set; on any other OS the module registers nothing. Dependencies are resolved through get() when
 * an instance is first requested. The screen model is a factory; everything else is a singleton,
 * and two of them are also bound to supertypes.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.realm.ManualApprovalConverter
import ch.ethz.toolbox.realm.NetworkProfilesConverter
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Plugin ID for certificates.
 */
val certificatesPluginId = PluginId("certificates", "1")

/**
 * All certificate relevant dependencies of the dependency injection graph.
 */
val certificate = module {

    val activeIn = setOf(OS.MACOS, OS.WINDOWS, OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)

    // This check runs once, when the module block is evaluated, not on each lookup.
    if (OperatingSystem.current in activeIn) {
        // Factory scope gives every request a fresh screen model.
        factory<CertificateScreenModel> {
            CertificateScreenModel(
                certificateManager = get(),
                profileStore = get(),
                realmStore = get(),
                certificateStorage = get(),
                certificateService = get(),
                clientLocalStore = get(),
                clientIdStore = get(),
                eventBus = get(),
                manualApprovalComponents = get(),
                windowSettings = get(),
                messagingStore = get(),
                messagingService = get(),
                toolboxV2Store = get(),
            )
        }

        // The bind lets this definition be resolved as a PluginDefinition as well as by its own
        // type.
        single {
            CertificatePluginDefinition(
                get(),
                get(),
                get()
            )
        } bind PluginDefinition::class

        single { ManualApprovalConverter() }
        single { NetworkProfilesConverter() }

        single {
            CertificateStore(
                get(),
                get()
            )
        }

        // The bind lets this task be resolved as a Task as well as by its own type.
        single {
            CertificateStatusUpdaterTask(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
            )
        } bind Task::class
    }
}
