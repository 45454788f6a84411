/*
 * Switches the window's logo icon to the dark or light variant matching the theme flag.
 */
package ch.ethz.toolbox.ui.screen.kiss

import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel

fun updateLogoIconMode(
    isDarkMode: Boolean,
    homeScreenModel: HomeScreenModel
) {
    if (isDarkMode) {
        homeScreenModel.windowSettings.logoIcon.updateDarkOrLightMode(DarkOrLightMode.DARK)
    } else {
        homeScreenModel.windowSettings.logoIcon.updateDarkOrLightMode(DarkOrLightMode.LIGHT)
    }
}
