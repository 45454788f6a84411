/*
 * Holds a realm together with its display text and whether it is active.
 */
package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.realm.Realm

data class Option(
    val text: String,
    val realm: Realm,
    val active: Boolean
)
