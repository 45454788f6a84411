/*
 * Defines the campus certificate mirror URLs and RADIUS server domain suffix. It also has two
 * helpers: one hex-encodes a string, and one tests whether an IP address lies in any subnet of a
 * fixed list.
 */
package ch.ethz.toolbox.device

import inet.ipaddr.IPAddressString

const val CERTIFICATE_URL_ETHZ_ROOT = "https://toolbox.campus.example/mirror/radius/RootCA2020.pem"
const val CERTIFICATE_URL_ETHZ_INTERMEDIATE = "https://toolbox.campus.example/mirror/radius/IssuingCA2020.pem"
const val RADIUS_SERVER_DOMAIN_SUFFIX = "radius-service.campus.example"

/**
 * Joins each char's code in lowercase base 16 with no separator or padding, so "Hi" gives "4869".
 */
fun String.toHex(): String {
    return this.toCharArray()
        .joinToString("") { char ->
            char.code.toString(16)
        }
}

private fun isEthIp(ip: IPAddressString): Boolean {
    val ethzSubNets = listOf(
        IPAddressString("203.0.113.0/26"),
        IPAddressString("203.0.113.64/26"),
        IPAddressString("203.0.113.128/26"),
        IPAddressString("10.0.0.0/8"),
        IPAddressString("172.16.0.0/12"),
        IPAddressString("192.168.0.0/16"),
        IPAddressString("2001:db8::/48")
    )

    // Returns true at the first subnet that contains ip, and false when none does.
    for (subnets in ethzSubNets) {
        if (subnets.contains(ip)) return true
    }

    return false
}
