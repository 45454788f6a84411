/*
 * Enumeration of exactly two stages, MAIN and PREVIEW, in that order.
 */
package ch.ethz.toolbox.device

enum class Stage {
    MAIN,

    PREVIEW
}
