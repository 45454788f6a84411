package ch.ethz.toolbox.event

/**
 * Indicate the device got back online. Internet connectivity might be limited.
 */
data object ConnectedToEthzWifi : AbstractEvent("ConnectedToEthzWifi")
