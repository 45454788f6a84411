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
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixAccessRequestUpdaterTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixCertificateResetTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixLogoutResetTask
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixService
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixServicesAvailableUpdaterTask
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import org.koin.core.scope.Scope

// Koin factory functions that build the help, approval, Trustnix, Radius and info-text
// services, the Trustnix updater tasks, and the OS-specific updater chosen for the
// current operating system.

private fun Scope.provideHelpService(): HelpService =
    HttpHelpService(get(), get(), get(), get(), get())

private fun Scope.provideApprovalService(): ApprovalService =
    HTTPApprovalService(get(), get())

private fun Scope.provideTrustnixService(): TrustnixService =
    HttpTrustnixService(get(), get(), get(), get())

/**
 * Each get() is resolved by its inferred constructor parameter type, so a missing binding fails
 * when this provider runs.
 */
private fun Scope.provideTrustnixServicesAvailableUpdaterTask(): TrustnixServicesAvailableUpdaterTask =
    TrustnixServicesAvailableUpdaterTask(get(), get(), get(), get(), get(), get(), get())

private fun Scope.provideTrustnixAccessRequestUpdaterTask(): TrustnixAccessRequestUpdaterTask =
    TrustnixAccessRequestUpdaterTask(get(), get(), get(), get(), get())

private fun Scope.provideTrustnixLogoutResetTask(): TrustnixLogoutResetTask =
    TrustnixLogoutResetTask(get())

private fun Scope.provideTrustnixCertificateResetTask(): TrustnixCertificateResetTask =
    TrustnixCertificateResetTask(get())

private fun Scope.provideRadiusService(): RadiusService = HttpRadiusService(get(), get())

private fun Scope.provideStoredExpandableInfoText(): StoredExpandableInfoText =
    StoredExpandableInfoText(get(), get())

/**
 * Picks the updater from OperatingSystem.current each time this provider runs. Any OS value not
 * listed below throws NotImplementedError, so resolving an Updater on such a system fails.
 */
private fun Scope.provideUpdater(): Updater {
    return when (OperatingSystem.current) {
        OS.WINDOWS -> WinOsUpdater(get(), get(), get(), get())
        OS.MACOS -> MacOSUpdater(get(), get(), get(), get())
        // Ubuntu, Debian, Fedora and generic Linux share one updater, which takes three
        // dependencies where the Windows and macOS ones take four.
        OS.UBUNTU, OS.DEBIAN, OS.FEDORA, OS.LINUX -> LinuxOsUpdater(get(), get(), get())
        else -> throw NotImplementedError()
    }
}
