package ch.ethz.toolbox.ui.formatter

import java.net.InetAddress

/**
 * Implementation for inet address formatting.
 */
class InetAddressFormatter : Formatter<InetAddress> {

    /**
     * Drops an IPv6 zone suffix, so "fe80::1%eth0" becomes "fe80::1".
     */
    override fun format(value: InetAddress): String =
        value.hostAddress.split("%")[0]

}
