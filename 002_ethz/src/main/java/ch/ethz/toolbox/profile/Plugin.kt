/*
 * Registers a Koin module that provides one shared ProfileStore, built from the EnvironmentStore
 * and SecureStoreFactory, but only on the operating systems listed below.
 */
package ch.ethz.toolbox.profile

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.plugin.SecureStoreFactory
import org.koin.dsl.module

val profile = module {

    // On any other OS this module defines nothing, so ProfileStore cannot be resolved from it.
    if (
        setOf(
            OS.MACOS,
            OS.WINDOWS,
            OS.LINUX,
            OS.UBUNTU,
            OS.DEBIAN,
            OS.FEDORA
        ).contains(OperatingSystem.current)
    ) {
        single {
            ProfileStore(
                get<EnvironmentStore>(),
                get<SecureStoreFactory>()
            )
        }
    }

}
