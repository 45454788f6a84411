/*
 * Describes one downloadable toolbox release as a serializable record, with its creation time
 * encoded through InstantSerializer.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.registration.InstantSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Instant

/**
 * If the input omits clearCacheEnforced, it decodes as false, but an explicit null decodes as
 * null.
 */
@Serializable
data class ToolboxVersion(
    val version: String,
    val downloadUrl: String,
    val fileName: String,
    val stage: Stage,
    val updateEnforced: Boolean,
    @Serializable(with = InstantSerializer::class)
    val created: Instant,
    val clearCacheEnforced: Boolean? = false,
)
