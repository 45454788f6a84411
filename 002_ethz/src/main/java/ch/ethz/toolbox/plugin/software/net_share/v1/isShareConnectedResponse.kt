/*
 * Carries connection state, an optional error and the mapped drive letter.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

data class isShareConnectedResponse(val isConnected: Boolean, val error: Error?, val path: String?)
