package ch.ethz.toolbox.backend.http

import java.net.Inet4Address

/**
 * Acts as a predicate that is true only for Inet4Address values; null gives false.
 */
val RegisterIpsIsInet4Address = { value: Any? -> value is Inet4Address }
