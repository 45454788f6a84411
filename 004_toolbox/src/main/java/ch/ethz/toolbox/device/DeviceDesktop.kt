package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.OS

import java.awt.Desktop
import java.net.URI

class DeviceDesktop {
    /**
     * Checks if the current platform supports the BROWSE action.
     * @return true if BROWSE action is supported, false otherwise.
     */
    val isBrowseSupported: Boolean
        get() = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)

    /**
     * Opens a web page in the default browser.
     * Uses xdg-open on Linux systems and Desktop BROWSE on all others.
     * Throws an exception if the chosen option is not available.
     * @param url The URL of the web page to open.
     */
    fun openUrlInBrowser(url: String) {
        // Use xdg-open on Linux distributions
        val oss = listOf(OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)
        // On Linux variants xdg-open is started without waiting for it. Only a failure to start
        // the process is reported.
        if(OperatingSystem.getCurrent() in oss) {
            try {
                // Open the URL in the default browser using xdg-open
                ProcessBuilder(listOf("xdg-open", url)).start()
            } catch (e: Exception) {
                e.printStackTrace()
                // Any start failure is reported as a missing xdg-open, whatever its actual cause.
                throw UnsupportedFeatureException(null, "xdg-open is not installed on your system.")
            }
        } else {
            // Check if Desktop is supported
            if (!Desktop.isDesktopSupported()) {
                throw UnsupportedFeatureException(null, "Desktop is not supported on your system.")
            }
            val desktop = Desktop.getDesktop()

            // Check if BROWSE action is supported
            if (!desktop.isSupported(Desktop.Action.BROWSE)) {
                throw UnsupportedFeatureException(null, "BROWSE action is not supported on your system.")
            } else {
                // Malformed URLs and browse failures are only printed, so the caller never sees
                // them from this branch.
                try {
                    // Open the URL in the default browser using Desktop BROWSE
                    val uri = URI(url)
                    desktop.browse(uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
