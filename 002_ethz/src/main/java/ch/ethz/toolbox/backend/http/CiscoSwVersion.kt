/*
 * Wraps one software version name in a serializable data class for kotlinx.serialization.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class CiscoSwVersion (val swVersionName : String)
