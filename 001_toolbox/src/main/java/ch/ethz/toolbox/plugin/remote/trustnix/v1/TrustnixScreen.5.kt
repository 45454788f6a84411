/*
 * Renders the Trustnix service list, split into a favorites section with a master switch and a
 * section for the remaining services. The composable keeps two remembered states: a list of
 * services filled by loadServices in a LaunchedEffect, and a master-switch flag that loadServices
 * can set through its callback. On each recomposition the list is split again by isFavorite.
 * Toggling the master switch launches a coroutine that calls onFavoriteSwitched and only
 * afterwards updates the flag. When the state is NOT_AT_ETHZ, a notice replaces the list entirely.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.component.EthSwitch
import kotlinx.coroutines.launch

class TrustnixScreen : Screen {

    /**
     * Composable to display Trustnix services.
     */
    @Composable
    fun TrustnixServices(
        model: TrustnixScreenModel,
        trustnixState: TrustnixState,
        isAuthenticated: Boolean
    ) {
        // Variable to store the Trustnix services
        val trustnixServices = remember { mutableStateListOf<TrustnixServiceAvailable>() }

        // State to switch all favorites
        var switchAllFavorites by remember { mutableStateOf(false) }

        // Coroutine scope to set the state switch
        val rememberCoroutineScope = rememberCoroutineScope()

        // Keyed to Unit, this effect runs once when the composable enters composition and does not
        // rerun when model or trustnixState change; the remembered list keeps the loaded services
        // across recompositions.
        LaunchedEffect(Unit) {
            loadServices(
                model = model,
                trustnixServices = trustnixServices,
                onSwitchAllFavorites = { switchAllFavorites = it },
            )
        }

        // This check comes before the list check, so outside the network no services are shown
        // even if loadServices has already filled the list.
        if (trustnixState == TrustnixState.NOT_AT_ETHZ) {
            Text(
                text = "Available Services",
                style = TextStyle(fontSize = 20.sp)
            )
            Text(
                text = "You are not connected to the ETH network. Connect the VPN to use Trustnix services.",
            )
        } else {
            // The list starts empty, so this message also appears on the first composition, before
            // the effect has added anything.
            if (trustnixServices.isEmpty()) {
                Text(
                    text = "Available Services",
                    style = TextStyle(fontSize = 20.sp)
                )
                Text(
                    text = "No services available. They need to be configured in Netcenter.",
                )
            } else {
                // The two filters split the list so each service lands in exactly one section.
                // eligibleFavorites is the subset of favorites with conditionsMet; for example,
                // with 3 favorites of which 1 meets its conditions, the master switch can be
                // enabled, but with 0 it stays disabled.
                val favorites = trustnixServices.filter { it.isFavorite }
                val others = trustnixServices.filter { !it.isFavorite }
                val eligibleFavorites = favorites.filter { it.conditionsMet }

                // Render favorite services as their own subheading section (if any)
                if (favorites.isNotEmpty()) {
                    // Favorites subheading with master switch to switch all favorites
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp, bottom = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Favorites",
                            style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
                            modifier = Modifier.weight(1f)
                        )

                        // The switch is enabled only if at least one favorite meets its conditions
                        // and the user is authenticated; otherwise it shows the flag but ignores
                        // taps.
                        EthSwitch(
                            checked = switchAllFavorites,
                            onCheckedChange = {
                                rememberCoroutineScope.launch {
                                    // The call runs inside the launched coroutine, so it does not
                                    // block composition.
                                    onFavoriteSwitched(
                                        model = model,
                                        it = it
                                    )
                                    // The flag is set only after onFavoriteSwitched returns, so
                                    // the switch moves once the call completes; if the call
                                    // throws, this line is skipped and the switch keeps its old
                                    // position.
                                    switchAllFavorites = it
                                }
                            },
                            enabled = eligibleFavorites.isNotEmpty() && isAuthenticated
                        )
                    }

                    // Render favorites
                    favorites.forEach { service ->
                        ServiceItem(
                            model = model,
                            service = service,
                            trustnixState = trustnixState,
                            isAuthenticated = isAuthenticated,
                        )
                    }
                }

                // Render other services if there is at least one
                if (others.isNotEmpty()) {
                    // The heading depends on whether a favorites section sits above it: with
                    // favorites it reads "Other Services" with 12dp top padding, and without them
                    // it reads "Available Services" with the same 4dp padding as the favorites
                    // header.
                    Text(
                        text = if (favorites.isNotEmpty()) "Other Services" else "Available Services",
                        style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
                        modifier = Modifier.padding(
                            top = if (favorites.isNotEmpty()) 12.dp else 4.dp,
                            bottom = 2.dp
                        )
                    )

                    // Render other services
                    others.forEach { service ->
                        ServiceItem(
                            model = model,
                            service = service,
                            trustnixState = trustnixState,
                            isAuthenticated = isAuthenticated,
                        )
                    }
                }
            }
        }
    }

}
