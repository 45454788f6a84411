package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.device.AppExiter

suspend fun exitApp(appExiter: AppExiter) {
    // Both a restart and a forced close are always requested.
    appExiter.exit(requestRestart = true, requestForceClose = true)
}
