/*
 * Tests switchTrustnix, the action behind the tray item, by calling it directly with a chosen
 * state. Services are placed in the store's configuration. requested() lists the names whose
 * requestAccess is set, so each click shows up in that list, in the store's state and in
 * switchAllFavorites. READY enables, ENABLING ignores the click, ENABLED disables, and NOT_AT_ETHZ
 * opens the screen.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixConfiguration
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixScreen
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixServiceAvailable
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixState
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

/** The tray's Trustnix item: Enable Favorites, Disable, Open. */
class TrayTrustnixTest {

    private val koin = TestHosts.startProgram()
    private val store = koin.get<TrustnixStore>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Wraps the given state in a new MutableState on each call. The two koin.get() arguments are
     * resolved from their parameter types.
     */
    private suspend fun clickTrustnixItem(state: TrustnixState) =
        switchTrustnix(mutableStateOf(state), store, koin.get(), koin.get(), LoggerFactory.getLogger("tray"))

    /**
     * The !! requires a configuration with services to be set first.
     */
    private suspend fun requested() = store.getServicesAvailable()!!.filter { it.requestAccess }.map { it.name }

    @Test
    fun `Enable Favorites requests the favourites whose conditions are met, Disable ends them, a click while switching does nothing`() = runBlocking<Unit> {
        // There are three services: a favourite whose conditions hold, a non-favourite, and a
        // favourite with conditionsMet false. Only the first may be requested.
        val favorite = TrustnixServiceAvailable(1, "ssh-login", null, requestAccess = false, isFavorite = true)
        store.configuration.set(TrustnixConfiguration(services = listOf(favorite, favorite.copy(id = 2, name = "other", isFavorite = false),
            favorite.copy(id = 3, name = "needs-cert", conditionsMet = false))))

        // From READY the click requests ssh-login alone, sets switchAllFavorites and moves the
        // state to ENABLING.
        clickTrustnixItem(TrustnixState.READY)
        assertEquals(listOf("ssh-login"), requested())
        assertTrue(store.configuration.get()!!.switchAllFavorites)
        assertEquals(TrustnixState.ENABLING, store.state.value)
        // A click while ENABLING leaves the requested list unchanged.
        clickTrustnixItem(TrustnixState.ENABLING)
        assertEquals(listOf("ssh-login"), requested())

        // The state is set to ENABLED by hand, since nothing in this test completes the enabling.
        store.state.value = TrustnixState.ENABLED
        // Disabling withdraws every request and moves the state to DISABLING.
        clickTrustnixItem(TrustnixState.ENABLED)
        assertEquals(emptyList(), requested())
        assertEquals(TrustnixState.DISABLING, store.state.value)
    }

    @Test
    fun `Open shows the Trustnix screen`() = runBlocking<Unit> {
        // In this state the click opens the screen instead of switching.
        clickTrustnixItem(TrustnixState.NOT_AT_ETHZ)
        assertIs<TrustnixScreen>(koin.get<Navigator>().currentScreen.value)
    }
}
