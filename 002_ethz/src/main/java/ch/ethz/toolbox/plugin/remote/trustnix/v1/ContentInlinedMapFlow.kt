/*
 * Maps a flow of nullable Authentication values to a Boolean flow, emitting true only when an
 * authentication carries a non-null user.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.auth.Authentication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentInlinedMapFlow(private val thisUnsafeTransformInlined: Flow<Authentication?>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        this.thisUnsafeTransformInlined.collect(ContentInlinedMapCollector(collector))
    }
}
