/*
 * Binds GetAdaptersAddresses from the Windows iphlpapi library through JNA direct mapping,
 * registered once at object initialization.
 */
package ch.ethz.toolbox.device.win

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

object IPHlpAPI : Library {
    init {
        Native.register("iphlpapi")
    }

    @JvmStatic
    external fun GetAdaptersAddresses(family: Int, flags: Int, reserved: Pointer?, addresses: Pointer?, sizePointer: IntArray): Int
}
