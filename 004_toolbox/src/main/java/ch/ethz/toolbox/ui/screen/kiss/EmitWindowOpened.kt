/*
 * Publishes the WindowOpened event on the profile model's event bus.
 */
package ch.ethz.toolbox.ui.screen.kiss

import ch.ethz.toolbox.event.WindowOpened
import ch.ethz.toolbox.ui.screen.home.ProfileScreenModel

private suspend fun emitWindowOpened(model: ProfileScreenModel) {
    model.eventBus.emit(WindowOpened)
}
