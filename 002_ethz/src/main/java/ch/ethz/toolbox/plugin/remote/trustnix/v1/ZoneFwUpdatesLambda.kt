/*
 * Feeds the store's configuration updates into a ZoneFwCollector so the done and total states
 * follow each new configuration; invoke suspends while collection runs.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState

internal class ZoneFwUpdatesLambda(
    private val model: TrustnixScreenModel,
    private val zoneFwDoneDelegate: MutableState<Int>,
    private val zoneFwTotalDelegate: MutableState<Int>
) {
    suspend operator fun invoke() {
        model.trustnixStore.configuration.updates.collect(
            ZoneFwCollector(zoneFwDoneDelegate, zoneFwTotalDelegate)
        )
    }
}
