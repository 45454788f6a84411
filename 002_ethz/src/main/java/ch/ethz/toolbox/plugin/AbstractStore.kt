/*
 * Base class for stores: shares a lenient Json setup and a home directory, which is the per-user
 * app data directory unless a path is passed in.
 */
package ch.ethz.toolbox.plugin

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlinx.serialization.json.Json
import net.harawata.appdirs.AppDirsFactory

abstract class AbstractStore(homeOverride: Path? = null) {

    /**
     * Ignores unknown keys and replaces invalid values with defaults.
     */
    protected val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    protected val home: Path = homeOverride ?: defaultHome

    companion object {

        internal val defaultHome: Path = Paths.get(
            AppDirsFactory.getInstance().getUserDataDir("ch.ethz.toolbox", "1.0.1", "ETH Zurich")
        )

        /**
         * Creates the default directory the first time the companion is used.
         */
        init {
            if (!Files.exists(defaultHome)) {
                Files.createDirectories(defaultHome)
            }
        }

        internal val home: Path get() = defaultHome

    }

}
