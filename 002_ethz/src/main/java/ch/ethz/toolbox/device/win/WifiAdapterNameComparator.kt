/*
 * Orders maps by their "Name" string; a missing or non-string name throws on the cast.
 */
package ch.ethz.toolbox.device.win

class WifiAdapterNameComparator<T> : java.util.Comparator<Map<String, *>> {
    override fun compare(a: Map<String, *>, b: Map<String, *>): Int = compareValues(a["Name"] as String, b["Name"] as String)

}
