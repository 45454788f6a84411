package ch.ethz.toolbox.device

/**
 * An enum representing the type of desktop environment.
 */
public enum class DesktopType {
    GNOME,
    KDE,
    LXQT,
    DWM,
    AQUA,
    /**
     * UNKNOWN is the one entry that names no specific desktop.
     */
    UNKNOWN,
}
