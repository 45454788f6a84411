package ch.ethz.toolbox.plugin.remote.wireguard.v1

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.realm.RealmStore
import io.github.xxfast.kstore.KStore
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Every write reads the whole stored value, changes one field by copy and writes it back. A
 * missing file starts from an empty realm map, and adding a realm name already present replaces
 * its config.
 */
class WireguardStore(
    val environment : EnvironmentStore,
    val realmStore: RealmStore,
    secureStores: SecureStoreFactory,
) : AbstractStore() {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Held through secureStores at "wireguard.json" resolved by environment. All realm configs and
     * the last connected realm share this one file.
     */
    val configuration: KStore<WireguardRealmConfigs> =
        secureStores.store(
            environment.resolveAbsolutePath2("wireguard.json"),
            WireguardRealmConfigs.serializer()
        )

    init {
        log.info("${javaClass} init on thread: {}", Thread.currentThread().name)
    }


    // A function to save a new configuration for a given realm
    suspend fun addConfiguration(realmName: String, config: WireguardConfig) {
        // Get current configuration or initialize a new one
        val currentConfig = configuration.get() ?: WireguardRealmConfigs(emptyMap())

        // Update the configuration for the given realm
        val updatedConfig = currentConfig.copy(
            realmConfigs = currentConfig.realmConfigs + (realmName to config)
        )

        // Save the updated configuration
        configuration.set(updatedConfig)
    }

    // A function to save the name of the last connected realm
    suspend fun saveLastConnectedRealm(realmName: String) {
        // Get current configuration or initialize a new one
        val currentConfig = configuration.get() ?: WireguardRealmConfigs(emptyMap())

        // Update the last connected realm
        val updatedConfig = currentConfig.copy(
            lastConnectedRealm = realmName
        )

        // Save the updated configuration
        configuration.set(updatedConfig)
    }

    // A function to find and return the configuration of the realm with the given name
    suspend fun getConfigurationByRealm(realmName: String): WireguardConfig? {
        // Get the current configuration
        val currentConfig = configuration.get()

        // Search for the specific realm config
        return currentConfig?.realmConfigs?.entries?.find { (lRealmName, _) -> lRealmName == realmName }?.value
    }

}
