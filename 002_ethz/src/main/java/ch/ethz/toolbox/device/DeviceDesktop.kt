package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.OS
import java.awt.Desktop
import java.net.URI

public class DeviceDesktop {
    // TODO: change to more cross-platform code
    /**
     * Check if the [Desktop.Action.BROWSE] action is supported on this system.
     * @return `true` if the [Desktop.Action.BROWSE] action is supported, `false` otherwise.
     */
    public fun isBrowseSupported(): Boolean {
        // getDesktop throws on platforms without Desktop support, so that is checked first.
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)
    }

    /**
     * Opens a URL in the default web browser.
     * On Linux, it uses `xdg-open` to open the URL,
     * on other systems it uses the default web browser via [Desktop].
     * @param url The URL to open.
     * @throws UnsupportedFeatureException If the operating system does not support opening URLs.
     */
    public fun openUrlInBrowser(url: String) {
        // TODO: change to more cross-platform code

        if (OperatingSystem.current in listOf(OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {
            // Only failure to start the process is caught; xdg-open's exit status is never
            // checked.
            try {
                // Use `xdg-open` on Linux distributions, so we get a guaranteed reliable way to open URLs.
                ProcessBuilder(listOf("xdg-open", url)).start()
            } catch (e: Exception) {
                e.printStackTrace()
                // Any start failure, not just a missing binary, is reported as xdg-open not
                // installed.
                throw UnsupportedFeatureException(message = "xdg-open is not installed on your system.")
            }
        } else {
            // Checked first because getDesktop throws on unsupported platforms.
            if (Desktop.isDesktopSupported().not()) {
                throw UnsupportedFeatureException(message = "Desktop is not supported on your system.")
            }
            val desktop = Desktop.getDesktop()
            if (desktop.isSupported(Desktop.Action.BROWSE).not()) {
                throw UnsupportedFeatureException(message = "BROWSE action is not supported on your system.")
            }
            // A malformed URL or a failed browse is only printed, never thrown to the caller.
            try {
                val uri = URI(url)
                desktop.browse(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens a path in the default file browser.
     * On Linux, it uses `xdg-open` to open the path,
     * on windows it uses `explorer.exe` and on macOS it uses `open`.
     * @param path The path to open.
     * @throws UnsupportedFeatureException If the operating system does not support opening paths.
     */
    public fun openPathInFileBrowser(path: String) {
        // Other OS values throw before any process is started.
        val openProg = when (OperatingSystem.current) {
            OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> "xdg-open"
            OS.WINDOWS -> "explorer.exe"
            OS.MACOS -> "open"
            else -> throw UnsupportedFeatureException(message = "OS is not supported.")
        }

        // Not waited on; exit code and output are ignored.
        ProcessBuilder(openProg, path).start()
    }
}
