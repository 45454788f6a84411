package ch.ethz.toolbox.backend.http

import java.net.Inet6Address

/**
 * Acts as a predicate that is true only for Inet6Address values; null gives false.
 */
val RegisterIpsIsInet6Address = { value: Any? -> value is Inet6Address }
