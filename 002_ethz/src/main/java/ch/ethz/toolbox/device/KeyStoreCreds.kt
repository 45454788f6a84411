/*
 * Process-wide keystore file location and passphrase holder.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.plugin.AbstractStore
import kotlinx.io.files.Path

object KeyStoreCreds {
    /**
     * The keystore file sits in the parent of AbstractStore.home.
     */
    val keyStorePath: Path = Path("${AbstractStore.home.parent}/toolbox_keystore.jks")
    var keyStorePassphrase: String? = null
}
