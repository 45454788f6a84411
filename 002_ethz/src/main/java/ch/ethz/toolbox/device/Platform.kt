/*
 * Detects the CPU architecture once, lazily: current maps the JVM's os.arch property, and physical
 * corrects an x86_64 reading on macOS when the process runs translated.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.OS

object Platform {

    val current: Arch by lazy {
        // Matching uses the lowercased property; any unlisted name, such as "ppc64le", yields
        // Arch.UNKNOWN.
        when (System.getProperty("os.arch").lowercase()) {
            "aarch64", "arm64" -> Arch.ARM64
            "x86_64", "amd64" -> Arch.AMD64
            "x86", "i386", "i486", "i586", "i686" -> Arch.X86
            else -> Arch.UNKNOWN
        }
    }

    // Under Rosetta 2, the JVM runs as x86_64 even on Apple Silicon.
    // Ask sysctl for the real translation flag.
    val physical: Arch by lazy {
        if (OperatingSystem.current == OS.MACOS && current == Arch.AMD64 && isRosettaTranslated()) {
            Arch.ARM64
        } else {
            current
        }
    }

    /**
     * A failed launch or read, or any trimmed output other than "1", counts as not translated, so
     * physical falls back to current.
     */
    private fun isRosettaTranslated(): Boolean = try {
        ProcessBuilder("/usr/sbin/sysctl", "-n", "sysctl.proc_translated")
            .redirectErrorStream(true)
            .start()
            .inputStream
            .bufferedReader()
            .readText()
            .trim() == "1"
    } catch (_: Exception) {
        false
    }
}
