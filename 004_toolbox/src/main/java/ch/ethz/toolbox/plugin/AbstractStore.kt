/*
 * Base class for the stores. It resolves the per-user data directory once, creates it if it is
 * missing, and gives each subclass a JSON serializer that ignores unknown keys.
 */
package ch.ethz.toolbox.plugin

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlinx.serialization.json.Json
import net.harawata.appdirs.AppDirsFactory

abstract class AbstractStore {

    companion object {
        internal val home: Path = AppDirsFactory.getInstance().getUserDataDir(appName, storeVersion, author)
            .let { Paths.get(it) }

        /**
         * Runs on the first use of the companion, before any subclass reads from or writes under
         * home.
         */
        init {
            if (!Files.exists(home)) {
                Files.createDirectories(home)
            }
        }
    }

    protected val serializer = Json {
        ignoreUnknownKeys = true
    }
}
