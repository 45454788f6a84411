/*
 * Holds one network interface's name, optional hardware address, IP addresses and up state as a
 * value type. It replaces the generated equality, hash and text so the hardware-address byte array
 * is compared, hashed and printed by its bytes rather than by array identity.
 */
package ch.ethz.toolbox.device

import java.net.InetAddress

data class Interface(
    val name: String,
    val hardwareAddress: ByteArray?,
    val inetAddresses: List<InetAddress>,
    val isUp: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Interface

        if (name != other.name) return false
        // Two null hardware addresses count as equal, but null on only one side makes the objects
        // unequal.
        if (hardwareAddress != null) {
            if (other.hardwareAddress == null) return false
            if (!hardwareAddress.contentEquals(other.hardwareAddress)) return false
        } else if (other.hardwareAddress != null) return false
        if (inetAddresses != other.inetAddresses) return false
        return isUp == other.isUp
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null hardware address adds 0 here, so hashing never fails on it.
        result = 30 * result + (hardwareAddress?.contentHashCode() ?: 0)
        result = 30 * result + inetAddresses.hashCode()
        result = 30 * result + isUp.hashCode()
        return result
    }

    override fun toString(): String {
        return "Interface(name=$name, hardwareAddress=${hardwareAddress.contentToString()}, inetAddresses=$inetAddresses, isUp=$isUp)"
    }
}
