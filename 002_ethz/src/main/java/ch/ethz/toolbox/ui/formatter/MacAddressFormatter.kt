/*
 * Joins the bytes as two-digit uppercase hex with colons between them, so bytes 0, 26, 43 give
 * 00:1A:2B, and an empty array gives an empty string.
 */
package ch.ethz.toolbox.ui.formatter

/**
 * Implementation for mac address formatting.
 */
class MacAddressFormatter : Formatter<ByteArray> {

    override fun format(value: ByteArray): String {
        val identifier = StringBuilder()
        for (i in value.indices) {
            identifier.append(java.lang.String.format("%02X%s", value[i], if (i < value.size - 1) ":" else ""))
        }
        return identifier.toString()
    }

}
