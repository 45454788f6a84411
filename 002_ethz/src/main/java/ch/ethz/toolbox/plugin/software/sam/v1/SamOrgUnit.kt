/*
 * Pairs an organisational unit code with its display label.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

data class SamOrgUnit(val code: String, val label: String)
