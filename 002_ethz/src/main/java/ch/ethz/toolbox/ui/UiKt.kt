/*
 * Lets Voyager screens obtain their screen models from Koin, so a model is built once and reused
 * across recompositions.
 */
package ch.ethz.toolbox.ui

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import org.koin.compose.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves T from Koin, remembered per screen and qualifier.
@Composable
inline fun <reified T : ScreenModel> Screen.getViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null,
): T {
    // getKoin is composable, so it is read here rather than inside the factory lambda.
    val koin = getKoin()
    // The factory, and with it parameters, runs only when no model is cached for this tag.
    return rememberScreenModel(tag = qualifier?.value) { koin.get(qualifier, parameters) }
}
