/*
 * Fixed window dimensions kept as shared constants, giving a window taller than it is wide.
 */
package ch.ethz.toolbox.ui

const val windowWidth = 440
const val windowHeight = 670
