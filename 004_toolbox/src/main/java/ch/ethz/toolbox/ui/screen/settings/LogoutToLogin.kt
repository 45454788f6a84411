package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.ui.screen.login.LoginScreen

internal suspend fun logoutToLogin(
    model: SettingsScreenModel
) {
    // Navigation waits for logout to return, and an exception from logout skips it. The user asked
    // for it, so the browser session ends too and the next login asks again.
    model.auth.logout(userInitiated = true)
    // Navigate to login screen.
    model.navigator.navigateTo(LoginScreen())
}
