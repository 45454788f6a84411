/*
 * Holds a Nessus agent's uuid and whether it is linked and running.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

class NessAgentStatus(
    val uuid: String,
    val linked: Boolean,
    val running: Boolean
)
