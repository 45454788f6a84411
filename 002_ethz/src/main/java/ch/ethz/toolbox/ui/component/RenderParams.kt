/*
 * Groups the fill colors, the theme mode and two connection flags into one immutable value;
 * strokeFill may be null.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.ui.graphics.Color

data class RenderParams(
    val borderFill: Color,
    val rightFill: Color,
    val leftFill: Color,
    val topFill: Color,
    val strokeFill: Color?,
    val darkOrLightMode: DarkOrLightMode,
    val defaultFillColor: Color,
    val vpnConnected: Boolean,
    val trustnixConnected: Boolean,
)
