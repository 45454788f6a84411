/*
 * Direction of the latest navigation step, which the navigator records whenever it changes its
 * screen stack.
 */
package ch.ethz.toolbox.ui.navigator

enum class NavMotion {
    Forward,
    Backward
}
