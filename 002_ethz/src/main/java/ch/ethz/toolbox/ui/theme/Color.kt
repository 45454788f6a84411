/*
 * Defines the light and dark colour values that Theme.kt places into the Material colour schemes.
 */
package ch.ethz.toolbox.ui.theme

import androidx.compose.ui.graphics.Color

// Light scheme
val primaryLight = Color(0xFF215CAF)
val onPrimaryLight = Color(0xFFFFFFFF)
/**
 * Used as the secondaryContainer colour of the light scheme, not as its secondary colour.
 */
val secondaryLight = Color(0xFFD6E3FF)
val onSurfaceLight = Color(0xFF1A1C20)
val errorLight = Color(0xFFBA1A1A)
val backgroundLight = Color(0xFFF9F9FF)
val surfaceBrightLight = Color(0xFFF9F9FF)

// Dark scheme
val primaryDark = Color(0xFFAAC7FF)
val onPrimaryDark = Color(0xFF0A305F)
/**
 * Used as the secondaryContainer colour of the dark scheme.
 */
val secondaryDark = Color(0xFF3E4759)
val onSurfaceDark = Color(0xFFE2E2E9)
val errorDark = Color(0xFFFFB4AB)
val backgroundDark = Color(0xFF111318)
val surfaceBrightDark = Color(0xFF37393E)
