/*
 * Lists Windows network adapters through the IP Helper GetAdaptersAddresses call and picks out the
 * physical Ethernet and Wi-Fi ones. getWindowsNetworkAdapters asks once for the buffer size and
 * then for the data, walks the native linked list of adapter records, and turns each record into a
 * map. isRealAdapter reads the "Type", "MAC" and "Description" keys of those maps, so the two
 * functions must agree on key names and value types.
 */
package ch.ethz.toolbox.device.win

import com.sun.jna.Memory
import com.sun.jna.Pointer


fun getWindowsNetworkAdapters(): List<Map<String, Any?>> {
    val AF_UNSPEC = 0  // IPv4 + IPv6
    val GAA_FLAG_INCLUDE_ALL_INTERFACES = 0x100

    val size = IntArray(1)
    // With a null buffer this call only writes the required byte count into size, and its return
    // code is not checked.
    IPHlpAPI.GetAdaptersAddresses(AF_UNSPEC, GAA_FLAG_INCLUDE_ALL_INTERFACES, null, null, size)
    val mem = Memory(size[0].toLong())

    val ret = IPHlpAPI.GetAdaptersAddresses(AF_UNSPEC, GAA_FLAG_INCLUDE_ALL_INTERFACES, null, mem, size)
    // A nonzero result is a Win32 error code, and it is put into the exception message.
    if (ret != 0) {
        throw IllegalStateException("GetAdaptersAddresses failed: $ret")
    }

    val result = mutableListOf<Map<String, Any?>>()

    var p: Pointer? = mem
    // The walk ends when Next is null or points to address zero.
    while (p != null && Pointer.nativeValue(p) != 0L) {
        val adapter = IP_ADAPTER_ADDRESSES(p)
        adapter.read()

        // Only the first PhysicalAddressLength bytes are valid, and negative bytes print unsigned,
        // so the bytes 0x0A and 0xFF give "0A:FF".
        val mac = if (adapter.PhysicalAddressLength > 0) {
            adapter.PhysicalAddress
                .take(adapter.PhysicalAddressLength)
                .joinToString(":") { it.formatMacByte() }
        } else null

        result += mapOf(
            "Name" to adapter.FriendlyName?.toString(),
            "Description" to adapter.Description?.toString(),
            "MAC" to mac,
            "Status" to adapter.OperStatus,  // 1 = Up
            "Type" to adapter.IfType  // 71 = WiFi
        )

        p = adapter.Next
    }

    return result
}


// MIB IfType
// 71 = IEEE802.11 Wireless (Wi-Fi)
// 6 = Ethernet (including USB ethernet on Windows)
// 37 = ATM
// 23 = PPP
fun isRealAdapter(m: Map<String, Any?>): Boolean {
    // An entry whose Type is missing or is not an Int is rejected at once.
    val type = m["Type"] as? Int ?: return false
    val mac = m["MAC"] as? String
    val desc = (m["Description"] as? String) ?: ""

    val isEthOrWifi = type == 6 || type == 71
    val hasMac = mac != null
    // The match is a case-insensitive substring test, so "Hyper-V Virtual Ethernet Adapter" is
    // rejected.
    val isFiltered = listOf("Virtual", "Kernel", "Miniport", "Filter", "QoS", "WFP")
        .any { desc.contains(it, ignoreCase = true) }

    return isEthOrWifi && hasMac && !isFiltered
}


/**
 * Format a single byte as a two-digit uppercase hexadecimal string.
 */
private fun Byte.formatMacByte(): String = "%02X".format(this)
