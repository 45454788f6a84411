/*
 * Names the two Linux password storage options this code distinguishes.
 */
package ch.ethz.toolbox.device

enum class LinuxPasswordStore {
    SYSTEM_KEYRING,
    NM_CONFIG_FILE
}
