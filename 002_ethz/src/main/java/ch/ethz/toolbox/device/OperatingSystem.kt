/*
 * Detects the host operating system once, lazily. It checks JNA's platform tests first, then the
 * os.name property, then the NAME field of /etc/os-release for Linux distributions. The desktop
 * environment is then derived from that result, or from XDG_CURRENT_DESKTOP.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.OS

import com.sun.jna.Platform

import java.io.File

object OperatingSystem {
    val current: OS by lazy {
        if (Platform.isWindows()) {
            return@lazy OS.WINDOWS
        }

        if (Platform.isMac()) {
            return@lazy OS.MACOS
        }

        // Fallback substring checks on the lowercased os.name property when JNA recognised neither
        // Windows nor macOS.
        val osName = System.getProperty("os.name").lowercase()
        if (osName.contains("win")) {
            return@lazy OS.WINDOWS
        }

        if (osName.contains("mac")) {
            return@lazy OS.MACOS
        }

        // check if unix
        if (osName.contains("nix") || osName.contains("nux") || osName.contains("aix")) {
            val osReleaseFile = File("/etc/os-release")
            // Without /etc/os-release, any Unix-like name is reported as plain LINUX.
            if (!osReleaseFile.exists()) {
                return@lazy OS.LINUX
            }

            // Keeps only lines with exactly one '=' and strips surrounding quotes, so
            // NAME="Ubuntu" maps NAME to Ubuntu.
            val map = osReleaseFile.readLines()
                .mapNotNull { it.split("=").takeIf { parts -> parts.size == 2 } }
                .associate { it[0] to it[1].removeSurrounding("\"") }
            val name = map["NAME"]?.lowercase()
            when {
                name?.contains(Regex("ubuntu")) == true -> {
                    return@lazy OS.UBUNTU
                }

                name?.contains(Regex("debian")) == true -> {
                    return@lazy OS.DEBIAN
                }

                name?.contains(Regex("fedora")) == true -> {
                    return@lazy OS.FEDORA
                }
            }

            // An absent or unrecognised NAME falls through to generic LINUX.
            return@lazy OS.LINUX
        }

        return@lazy OS.UNKNOWN
    }

    /**
     * Reading this triggers detection of current. Outside Windows and macOS, only the exact values
     * gnome, kde or lxqt, in any case, are recognised.
     */
    val desktopType: DesktopType by lazy {
        when (current) {
            OS.WINDOWS -> DesktopType.DWM
            OS.MACOS -> DesktopType.AQUA
            else -> when (System.getenv("XDG_CURRENT_DESKTOP")?.lowercase()) {
                "gnome" -> DesktopType.GNOME
                "kde" -> DesktopType.KDE
                "lxqt" -> DesktopType.LXQT
                else -> DesktopType.UNKNOWN
            }
        }
    }
}
