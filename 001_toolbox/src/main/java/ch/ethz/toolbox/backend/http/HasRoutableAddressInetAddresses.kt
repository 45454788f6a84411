/*
 * Exposes an interface's inetAddresses as a Sequence for chained filtering.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.Interface

val HasRoutableAddressInetAddresses = { iface: Interface -> iface.inetAddresses.asSequence() }
