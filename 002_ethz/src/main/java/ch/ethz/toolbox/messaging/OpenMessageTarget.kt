package ch.ethz.toolbox.messaging

import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.ProfileScreen

/**
 * Opens the network profile screen the message points to, with the first related realm this
 * device knows preselected (none when no realm matches).
 */
internal suspend fun openMessageTarget(
    model: MessagingScreenModel,
    message: Message,
    navigator: Navigator,
) {
    val realm = model.matchExistingRealm(message.relatedRealms)
    navigator.navigateTo(ProfileScreen(preselectedRealm = realm))
}
