/*
 * Six autoconnect tasks: Wi-Fi and wired for each of Windows, macOS and Linux.
 */
package ch.ethz.toolbox.ui.screen.home

enum class FailedPostTasks {
    WINDOWS_WIFI_AUTOCONNECT,
    WINDOWS_WIRED_AUTOCONNECT,
    OSX_WIFI_AUTOCONNECT,
    OSX_WIRED_AUTOCONNECT,
    LINUX_WIFI_AUTOCONNECT,
    LINUX_WIRED_AUTOCONNECT
}
