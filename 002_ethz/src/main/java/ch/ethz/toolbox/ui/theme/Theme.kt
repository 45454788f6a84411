/*
 * Builds one light and one dark Material colour scheme from the Color.kt palette and wraps the
 * content in one of them.
 */
package ch.ethz.toolbox.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Only the listed roles are set, and all others keep their defaults. The surface role reuses the
 * background colour.
 */
private val lightScheme = lightColorScheme(
    primary = primaryLight,
    onPrimary = onPrimaryLight,
    secondaryContainer = secondaryLight,
    onSurface = onSurfaceLight,
    error = errorLight,
    background = backgroundLight,
    surface = backgroundLight,
    surfaceBright = surfaceBrightLight,
)

/**
 * Mirrors the light scheme role for role, using the dark values.
 */
private val darkScheme = darkColorScheme(
    primary = primaryDark,
    onPrimary = onPrimaryDark,
    secondaryContainer = secondaryDark,
    onSurface = onSurfaceDark,
    error = errorDark,
    background = backgroundDark,
    surface = backgroundDark,
    surfaceBright = surfaceBrightDark,
)

/**
 * The Material theme of every screen, light or dark as the window settings say.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean,
    content: @Composable () -> Unit
) {
    // The scheme is chosen on each call, so a change of darkTheme recolours everything below it.
    MaterialTheme(
        colorScheme = if (darkTheme) darkScheme else lightScheme,
        content = content
    )
}
