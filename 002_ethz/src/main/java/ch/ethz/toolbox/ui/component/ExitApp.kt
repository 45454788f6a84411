package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.device.AppExiter

suspend fun exitApp(appExiter: AppExiter) {
    // The cache is always cleared and the program restarted.
    appExiter.exit(clearCache = true, restart = true)
}
