/*
 * Holds the latest V2 detection in a state flow that starts as ABSENT, exposing it as a read-only
 * StateFlow and an installed flag read from the current value.
 */
package ch.ethz.toolbox.device

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the most recent V2 detection state.
 */
class ToolboxV2Store {
    val detection = MutableStateFlow<ToolboxV2Detection>(ToolboxV2Detection.ABSENT)

    val detectionFlow: StateFlow<ToolboxV2Detection> get() = detection

    val installed: Boolean get() = detection.value.installed
}
