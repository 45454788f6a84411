package ch.ethz.toolbox.ui.screen.home

/**
 * Enum class that represents the profile status.
 *
 * @enum UNINSTALLED If the profile is not installed.
 * @enum INSTALLED If the profile is installed but not connected.
 * @enum CONNECTED If the profile is installed and connected.
 */
enum class ProfileStatus {
    /**
     * Declaration order sets ordinals: UNINSTALLED 0, INSTALLED 1, CONNECTED 2.
     */
    UNINSTALLED,
    INSTALLED,
    CONNECTED,
}
