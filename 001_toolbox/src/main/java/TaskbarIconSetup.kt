import ch.ethz.toolbox.ui.WindowSettings

import java.awt.Taskbar

/**
 * Sets the logo icon in the taskbar, if the taskbar supports icon images.
 */
fun mainTaskbarIcon(
    taskbar: Taskbar,
    windowSettings: WindowSettings,
) {
    // Setting the icon on a taskbar without this feature throws UnsupportedOperationException,
    // so the check comes first.
    if (taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
        taskbar.iconImage = windowSettings.logoIcon.image(128, 128)
    }
}
