/*
 * Reads the bundled version.properties resource and exposes its version and creation time as
 * BuildInfo.
 */
package ch.ethz.toolbox.version

import java.util.Properties
import kotlin.time.Instant

public object VersionProvider {

    /**
     * Lazy, so the resource is loaded and parsed only on first read and then reused.
     */
    public val build: BuildInfo by lazy {
        val versionProperties = Properties()
        val inputStream = VersionProvider::class.java.classLoader.getResourceAsStream("version.properties")
        inputStream.use { versionProperties.load(it) }
        val version = versionProperties.getProperty("version")
        val created = versionProperties.getProperty("created").let {
            // Development builds carry no build timestamp, so the current time is used instead
            if (it == "development") {
                Instant.fromEpochMilliseconds(System.currentTimeMillis())
            } else {
                // Any other value must be an ISO-8601 instant, or parsing throws.
                Instant.parse(it!!)
            }
        }
        // The non-null assertion throws if the properties lack a version key.
        BuildInfo(version!!, created)
    }
}
