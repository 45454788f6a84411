package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.auth.Authentication
import kotlinx.coroutines.flow.FlowCollector

// Collector for map function: emits whether a user is logged in.
class ContentInlinedMapCollector(private val thisUnsafeFlow: FlowCollector<Boolean>) :
    FlowCollector<Authentication?> {
    override suspend fun emit(value: Authentication?) {
        // A null authentication and an authentication without a user both emit false.
        return this.thisUnsafeFlow.emit(value?.user != null)
    }
}
