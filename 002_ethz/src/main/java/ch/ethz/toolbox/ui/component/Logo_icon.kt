/*
 * Top-level Compose colors, each named for an active state.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.ui.graphics.Color

val vpnActive = Color(0xFF5DA02A)
val trustnixActive = Color(0xFF64B5F6)
val wireguardActive = Color(0xFFE89A3C)
val wg2Active = Color(0xFFAB78D1)
