package ch.ethz.toolbox.device.win

import java.io.File

/**
 * Create a temporary file to save the executable WLANSetEAPUserData.exe into
 */
fun createWlanSetTempFile(): File {
    // Java inserts a random part between prefix and suffix, so every call gets a new name that
    // still ends in ".exe".
    return File.createTempFile("WLANSetEAPUserData", ".exe")
}
