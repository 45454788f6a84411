/*
 * Share paths per OS, built from one server name; \$ makes a literal dollar, and %24 is its
 * percent-encoded form.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

@Suppress("SpellCheckingInspection")
const val NET_SHARE_SERVER = "fileshare.example"

const val NET_SHARE_PATH_WINDOWS = "$NET_SHARE_SERVER\\<!-- username -->\$"

const val NET_SHARE_PATH_MACOS = "$NET_SHARE_SERVER/<!-- username -->%24"

const val NET_SHARE_PATH_LINUX = "//$NET_SHARE_SERVER/<!-- username -->\$"
