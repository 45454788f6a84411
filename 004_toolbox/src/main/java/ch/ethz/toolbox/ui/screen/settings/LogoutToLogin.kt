package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.ui.screen.login.LoginScreen

internal suspend fun logoutToLogin(
    model: SettingsScreenModel
) {
    // Navigation waits for logout to return, and an exception from logout skips it.
    model.auth.logout()
    // Navigate to login screen.
    model.navigator.navigateTo(LoginScreen())
}
