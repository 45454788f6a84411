/*
 * Serializable record of a released app version: download location, file name, stage, creation
 * instant encoded through InstantSerializer, and whether updating is enforced.
 */
package ch.ethz.toolbox.version

import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.registration.InstantSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

@Serializable
public data class Version(
    public val version: String,
    public val downloadUrl: String,
    public val fileName: String,
    public val stage: Stage,
    public val updateEnforced: Boolean,
    @Serializable(with = InstantSerializer::class)
    public val created: Instant,
    public val clearCacheEnforced: Boolean? = false,
)
