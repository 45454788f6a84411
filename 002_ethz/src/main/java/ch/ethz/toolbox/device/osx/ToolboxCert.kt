/*
 * Pairs a certificate identity string with its SHA-1 hash value.
 */
package ch.ethz.toolbox.device.osx

data class ToolboxCert(val identity: String, val sha1Hash: String)
