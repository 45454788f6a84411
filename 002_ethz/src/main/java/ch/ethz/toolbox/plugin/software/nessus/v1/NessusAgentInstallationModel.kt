/*
 * Screen model for the Nessus agent install screen. It carries the agent manager, event bus and
 * store that the screen's actions use. Its two helpers each emit one update event and then suspend
 * for a second.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.event.ClientUpdate
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.RealmsUpdate

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.seconds

class NessusAgentInstallationModel(
    internal val nessusMgr: NessusAgentManager,
    internal val eventBus: EventBus,
    internal val nessusStore: NessusStore
) : ScreenModel {

    /**
     * The caller resumes only after the one-second pause, so its next step comes after the emit.
     */
    suspend fun clientUpdating() {
        eventBus.emit(ClientUpdate, true)
        delay(1.seconds) // short pause after emitting the update
    }

    suspend fun realmUpdating() {
        eventBus.emit(RealmsUpdate, true)
        delay(1.seconds) // short pause after emitting the update
    }

}
