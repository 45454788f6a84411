/*
 * Reads and writes generic passwords in the macOS keychain through JNA bindings to Security
 * framework calls. Each length argument is the UTF-8 byte count, not the character count, so
 * "Zürich" is passed as 7, not 6.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.SystemKeystore
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.PointerByReference

class MacOsSystemKeystore: SystemKeystore {
    override fun retrievePassword(serviceName: String, accountName: String): String? {
        val passwordLength = IntByReference()
        val passwordData = PointerByReference()

        // A null keychain argument searches the default keychain list, and a nonzero result, such
        // as item not found, makes the method return null.
        val result = SecurityLibrary.INSTANCE.SecKeychainFindGenericPassword(
            null, serviceName.toByteArray(Charsets.UTF_8).size, serviceName,
            accountName.toByteArray(Charsets.UTF_8).size, accountName,
            passwordLength, passwordData, null
        )
        return if (result == 0) {
            // The bytes are copied into a Kotlin string before the keychain-allocated buffer is
            // released on the next line.
            val passwordBytes = passwordData.value.getByteArray(0, passwordLength.value)
            val passwordString = String(passwordBytes, Charsets.UTF_8)
            SecurityLibrary.INSTANCE.SecKeychainItemFreeContent(null, passwordData.value)
            passwordString
        } else null
    }

    override fun storePassword(serviceName: String, accountName: String, password: String): Boolean {
        val result = SecurityLibrary.INSTANCE.SecKeychainAddGenericPassword(
            null, serviceName.toByteArray(Charsets.UTF_8).size, serviceName,
            accountName.toByteArray(Charsets.UTF_8).size, accountName,
            password.toByteArray(Charsets.UTF_8).size, password, null
        )
        // Zero means success; adding an item whose service and account already exist fails, so
        // this returns false instead of overwriting.
        return result == 0
    }
}
