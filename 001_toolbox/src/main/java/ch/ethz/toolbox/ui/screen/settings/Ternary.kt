package ch.ethz.toolbox.ui.screen.settings

/**
 * A segment choice of the settings switchers for a stored Boolean? setting:
 * TRUE and FALSE for a stored value, UNSET for null (no stored choice).
 */
enum class Ternary {
    TRUE, FALSE, UNSET
}
