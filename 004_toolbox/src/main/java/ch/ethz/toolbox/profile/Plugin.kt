/*
 * Koin module that registers one shared ProfileStore, but only on the listed desktop operating
 * systems.
 */
package ch.ethz.toolbox.profile

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import org.koin.dsl.module

val profile = module {
    val supportedOperatingSystems = setOf(
        OS.MACOS,
        OS.WINDOWS,
        OS.LINUX,
        OS.UBUNTU,
        OS.DEBIAN,
        OS.FEDORA
    )
    // On any other system the module stays empty, with no ProfileStore binding.
    if (OperatingSystem.current in supportedOperatingSystems) {
        single {
            ProfileStore(get())
        }
    }
}
