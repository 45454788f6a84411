/*
 * Screen model that hands the SAM manager, event bus, SAM store and environment to the
 * installation screen, and signals client or realm refreshes through the event bus.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.ClientUpdate
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.RealmsUpdate

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.seconds

class SAMAgentInstallationModel(
    internal val samMgr: SamAgentManager,
    internal val eventBus: EventBus,
    internal val samStore: SamStore,
    internal val environment: EnvironmentStore
) : ScreenModel {

    /**
     * Emits ClientUpdate with true, then suspends the caller for one second.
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
