/*
 * Turns launch at login on or off through the current user's Run registry key, and reports whether
 * it is active. Enabling stores the toolbox executable path under a named value, and disabling
 * deletes that value. The check counts as active only when the stored string equals the current
 * executable path exactly. Registry failures are logged and turned into false, never thrown.
 */
package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.DevelopmentChecker
import ch.ethz.toolbox.device.OSInformationProvider
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.Win32Exception
import com.sun.jna.platform.win32.WinReg
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WindowsAutostartManager(
    private val informationProvider: OSInformationProvider,
) : AutostartManager {

    private val log: Logger = LoggerFactory.getLogger(this.javaClass)

    private val keyPath = "Software\\Microsoft\\Windows\\CurrentVersion\\Run"

    /**
     * Runs inside an IDE use a separate value name, so they never overwrite or remove the
     * installed entry.
     */
    private val valueName = if (DevelopmentChecker().isInIDE()) {
        "ETHToolboxAutostart_test"
    } else {
        "ETHToolboxAutostart"
    }

    override suspend fun saveAutostart(enabled: Boolean): Boolean {
        log.info("called saveAutostart to set autostart to: $enabled")
        // Any exception, from setting or deleting, is logged and yields false; true means the
        // registry call finished.
        try {
            if (enabled) {
                Advapi32Util.registrySetStringValue(
                    WinReg.HKEY_CURRENT_USER,
                    keyPath,
                    valueName,
                    informationProvider.getToolboxExecutable()
                )
            } else {
                Advapi32Util.registryDeleteValue(
                    WinReg.HKEY_CURRENT_USER,
                    keyPath,
                    valueName
                )
            }
        } catch (e: Exception) {
            log.error("could not change autostart in registry: ${e.message}")
            return false
        }

        return true
    }

    override val autostartActive: Boolean
        get() {
            try {
                if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, keyPath)) {
                    val result = Advapi32Util.registryGetStringValue(
                        WinReg.HKEY_CURRENT_USER,
                        keyPath,
                        valueName
                    )

                    // A value pointing to another path, such as an older install location, counts
                    // as inactive.
                    if (result == informationProvider.getToolboxExecutable()) {
                        return true
                    }
                }
            } catch (e: Win32Exception) {
                when (e.errorCode) {
                    // ERROR_FILE_NOT_FOUND
                    2 -> {
                        return false
                    }

                    // ERROR_ACCESS_DENIED
                    5 -> {
                        log.error("access denied for windows registry: ${e.message}")
                    }

                    else -> {
                        log.error("could not get autostart from registry: ${e.message}")
                    }
                }
            }

            // Every failure case except error 2 ends up here as false.
            return false
        }
}
