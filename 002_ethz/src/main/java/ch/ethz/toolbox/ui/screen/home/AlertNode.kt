/*
 * A tree node pairing one Alert with a replaceable list of child nodes.
 */
package ch.ethz.toolbox.ui.screen.home

import ch.ethz.toolbox.realm.Alert

data class AlertNode(
    val alert: Alert,
    var children: List<AlertNode> = emptyList(),
)
