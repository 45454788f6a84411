/*
 * SSIDs that WifiSsidWatcherTask treats as ETH networks when deciding whether to emit.
 */
package ch.ethz.toolbox.registration

val ETH_SSIDS = setOf("eduroam", "eth", "eth-5")
