/*
 * Keeps the Net Share state in memory as two flows, the share status and the share path. The
 * setters only write values, and callers must use them to move the status.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.AbstractStore

import kotlinx.coroutines.flow.MutableStateFlow

import org.slf4j.LoggerFactory

/**
 * Class storing Plugin in-memory data
 */
class NetShareStore : AbstractStore() {

    private val log = LoggerFactory.getLogger(javaClass)

    val shareStatus: MutableStateFlow<AgentStatus> = MutableStateFlow(AgentStatus.UNSPECIFIED)
    val sharePath: MutableStateFlow<String> = MutableStateFlow("")

    init {
        log.info(this::class.java.toString() + " init on thread: {}", Thread.currentThread().name)
    }

    /**
     * The path is written before the status. A collector that reacts to INSTALLED therefore
     * already sees the new path.
     */
    fun setActiveSharePath(path: String) {
        sharePath.value = path
        shareStatus.value = AgentStatus.INSTALLED
    }

    /**
     * Leaves sharePath unchanged, so the last path stays readable after disconnect.
     */
    fun setShareDisconnected() {
        shareStatus.value = AgentStatus.UNINSTALLED
    }

    fun setShareUnspecified() {
        shareStatus.value = AgentStatus.UNSPECIFIED
    }

}
