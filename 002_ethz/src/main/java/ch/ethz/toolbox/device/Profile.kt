/*
 * Immutable profile record; realm alone may be null, and equality compares all five fields.
 */
package ch.ethz.toolbox.device

data class Profile(val name: String, val realm: String?, val identifier: String, val template: String, val needsCertificate: Boolean)
