import ch.ethz.toolbox.ui.WindowSettings

import java.awt.Taskbar

import kotlin.Unit

import kotlinx.coroutines.CoroutineScope

/**
 * Sets the logo icon in the taskbar, if the taskbar supports icon images.
 */
class TaskbarIconSetup(
    private val taskbar: Taskbar,
    private val windowSettings: WindowSettings,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Setting the icon on a taskbar without this feature throws UnsupportedOperationException,
        // so the check comes first.
        if (taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
            taskbar.iconImage = windowSettings.logoIcon.image(128, 128)
        }
    }
}
