/*
 * Holds shared network constants for RADIUS certificates, Linux wired profiles and DNS, plus
 * helpers that hex-encode strings, parse hardware addresses into bytes and test whether an address
 * lies in a fixed set of networks.
 */
package ch.ethz.toolbox.device

import inet.ipaddr.IPAddressString

const val CERTIFICATE_URL_ETHZ_ROOT =
  "https://toolbox.example/mirror/radius/RootCA2020.pem"

const val CERTIFICATE_URL_ETHZ_INTERMEDIATE =
  "https://toolbox.example/mirror/radius/IssuingCA2020.pem"

const val RADIUS_SERVER_DOMAIN_SUFFIX = "radius-service.example"

const val LINUX_LAN_UNAUTHENTICATED_PROFILE_NAME = "ETH_Toolbox_wired_unauthenticated"
const val LINUX_LAN_UNAUTHENTICATED_AUTOCONNECT_PRIORITY = 10
const val LINUX_LAN_8021X_AUTOCONNECT_PRIORITY = 0
const val LINUX_LAN_UNAUTHENTICATED_DHCP_TIMEOUT_SECONDS = 10

/**
 * Concatenates each character's code as unpadded hex, so "AB" yields "4142".
 */
fun String.toHex(): String {
  return this.toCharArray().joinToString(
    separator = "",
    transform = { Integer.toHexString(it.code) }
  )
}

/**
 * Parses a hardware address such as "aa:bb:cc:dd:ee:ff" (or "AA-BB-..." as Windows writes it)
 * into its bytes.
 */
fun String.macStringToByteArray(): ByteArray {
  // Each group is read in base 16 and narrowed to a byte, so "ff" becomes -1; a group that is not
  // hex throws NumberFormatException.
  return this.split(':', '-').map { it.toInt(16).toByte() }.toByteArray()
}

val ETHZ_DNS_SERVERS = setOf("203.0.113.12", "203.0.113.2")

const val ETHZ_GUEST_NET_CIDR = "10.4.0.0/16"

internal fun isEthIp(ip: IPAddressString): Boolean {
  val knownNetworks = listOf(
    "203.0.113.0/26",
    "203.0.113.64/27",
    "203.0.113.96/27",
    "10.0.0.0/8",
    "172.16.0.0/12",
    "192.168.0.0/16",
    "2001:db8::/48"
  )
    .map { cidr -> IPAddressString(cidr) }

  // Returns true as soon as any block, IPv4 or IPv6, contains the address; the list is rebuilt on
  // every call.
  knownNetworks.forEach {
    if (it.contains(ip)) {
      return true
    }
  }

  return false
}
