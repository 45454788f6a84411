/*
 * Holds an optional major.minor.patch version and builds its dotted text once, at construction.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

@Serializable
data class NessusVersion (
   val major: Int? = null,
   val minor: Int? = null,
   val patch: Int? = null
){
    /**
     * Patch shows only after a minor, so 1, null, 3 gives "1"; a null major gives "null".
     */
    val text = major.toString() + (minor?.let { ".$minor" + (patch?.let{".$patch"} ?: "") } ?: "")
}
