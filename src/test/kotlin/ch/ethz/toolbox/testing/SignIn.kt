package ch.ethz.toolbox.testing

import ch.ethz.toolbox.event.ClientRegistrationUpdated
import ch.ethz.toolbox.realm.RealmsRefresherTask
import org.koin.core.Koin

/** Signs in and registers this client (signInAndRegister), then loads its realms as the realm refresher does after a registration. */
suspend fun Koin.signInWithRealms() {
    signInAndRegister()
    get<RealmsRefresherTask>().invokeDebounced(ClientRegistrationUpdated)
}
