/*
 * Acts as a predicate that reads an interface's isUp flag.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.Interface

val HasRoutableAddressIsUp = { iface: Interface -> iface.isUp }
