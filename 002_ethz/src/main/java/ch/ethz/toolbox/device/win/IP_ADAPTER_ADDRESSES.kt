/*
 * JNA view of one adapter record returned by GetAdaptersAddresses, placed over native memory at
 * the given pointer. Next points to the following record in the list.
 */
package ch.ethz.toolbox.device.win

import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.WString
import kotlin.jvm.JvmField

/**
 * Only fields up to OperStatus are mapped, so this covers just the leading part of the native
 * record.
 */
class IP_ADAPTER_ADDRESSES (p: Pointer) : Structure(p, 0) {
    @JvmField
    var Length: Int = 0
    @JvmField
    var IfIndex: Int = 0
    @JvmField
    var Next: Pointer? = null
    @JvmField
    var AdapterName: String? = null
    @JvmField
    var FirstUnicastAddress: Pointer? = null
    @JvmField
    var FirstAnycastAddress: Pointer? = null
    @JvmField
    var FirstMulticastAddress: Pointer? = null
    @JvmField
    var FirstDnsServerAddress: Pointer? = null
    @JvmField
    var DnsSuffix: WString? = null
    @JvmField
    var Description: WString? = null
    @JvmField
    var FriendlyName: WString? = null
    /**
     * This is a fixed 8-byte inline array. Only the first PhysicalAddressLength bytes are
     * meaningful.
     */
    @JvmField
    var PhysicalAddress: ByteArray = ByteArray(8)
    @JvmField
    var PhysicalAddressLength = 0
    @JvmField
    var Flags = 0
    @JvmField
    var Mtu = 0
    @JvmField
    var IfType = 0
    @JvmField
    var OperStatus = 0

    /**
     * JNA computes field offsets from this order, so it must follow the native declaration order
     * exactly.
     */
    override fun getFieldOrder(): List<String> {
        return listOf(
            "Length", "IfIndex", "Next", "AdapterName",
            "FirstUnicastAddress", "FirstAnycastAddress", "FirstMulticastAddress",
            "FirstDnsServerAddress", "DnsSuffix", "Description", "FriendlyName",
            "PhysicalAddress", "PhysicalAddressLength", "Flags", "Mtu",
            "IfType", "OperStatus"
        )
    }
}
