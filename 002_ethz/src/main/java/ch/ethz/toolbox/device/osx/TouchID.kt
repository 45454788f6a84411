/*
 * Copies a bundled native library out of the classpath into a temporary file when the object is
 * first used, then loads it so the external function can bind.
 */
package ch.ethz.toolbox.device.osx

import java.nio.file.Files
import kotlin.io.writeBytes

object TouchID {
    init {
        // load library
        val resourceStream = TouchID::class.java.classLoader.getResourceAsStream("files/macos/libTouchIDAuth.dylib")

        // create temporary file
        val resourceBytes = resourceStream!!.use { it.readAllBytes() }
        val tempFile = Files.createTempFile("touchid", ".dylib").toFile()
        tempFile.deleteOnExit() // ensure deletion after JVM terminates
        tempFile.writeBytes(resourceBytes)
        // System.load needs an absolute file path, so the library cannot be loaded straight from
        // inside the jar.
        System.load(tempFile.absolutePath)
    }

    external fun authenticateWithTouchID(reason: String): Boolean
}
