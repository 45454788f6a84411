/*
 * Three colour-mode states: dark, light, or UNKNOWN, which is distinct from both.
 */
package ch.ethz.toolbox.ui.component

enum class DarkOrLightMode{
    DARK, LIGHT, UNKNOWN
}
