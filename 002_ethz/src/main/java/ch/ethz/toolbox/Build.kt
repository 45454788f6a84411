/*
 * Builds a Koin module whose declarations run only when the current operating system is in
 * activeIn; on any other system the module comes back empty but still carries createdAtStart.
 */
package ch.ethz.toolbox

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import org.koin.core.module.Module
import org.koin.dsl.ModuleDeclaration

inline fun plugin(
    activeIn: Set<OS> = setOf(
        OS.MACOS,
        OS.WINDOWS,
        OS.LINUX,
        OS.UBUNTU,
        OS.DEBIAN,
        OS.FEDORA
    ), createdAtStart: Boolean = false, moduleDeclaration: ModuleDeclaration
): Module =
    Module(createdAtStart).apply {
        // For example, with activeIn = setOf(OS.WINDOWS) on a macOS machine, the block is skipped.
        if (OperatingSystem.current in activeIn) moduleDeclaration()
    }
