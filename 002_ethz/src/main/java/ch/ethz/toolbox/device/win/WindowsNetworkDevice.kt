package ch.ethz.toolbox.device.win

import kotlinx.serialization.Serializable

/**
 * WindowsNetworkDevice
 *
 * Data class which stores information about a specific network card, which can be enumerated on a Windows machine.
 *
 * String - Name: Name of device on Windows
 * String - InterfaceDescription: Interface description of device on Windows
 * String - Status: Status of device on Windows
 * String - MacAddress: MAC address of device on Windows
 *
 */
@Serializable
data class WindowsNetworkDevice (
        val Name: String,
        val InterfaceDescription: String,
        val Status: String,
        val MacAddress: String
)
