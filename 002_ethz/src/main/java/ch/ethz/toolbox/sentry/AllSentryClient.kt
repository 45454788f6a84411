/*
 * Applies a stored Sentry configuration to the Sentry SDK. It initializes Sentry only when the
 * device has an ETH IP and sending is enabled, then tags the build version and sets the username;
 * otherwise it closes Sentry. Exceptions during these steps are logged, not thrown.
 */
package ch.ethz.toolbox.sentry

import ch.ethz.toolbox.tryGet
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.version.VersionProvider
import io.sentry.Sentry
import io.sentry.protocol.User
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AllSentryClient(
    val versionProvider: VersionProvider,
    val sentryStore: SentryStore,
    val networkProvider: AllNetworkProvider,
    val environmentStore: EnvironmentStore,
    val authentication: AuthenticationStore
) : SentryClient {

    val log: Logger = LoggerFactory.getLogger(javaClass)

    override suspend fun applyConfiguration() {

        val config = sentryStore.sentryConfig.get()
        val environment = environmentStore.userEnv.get()
        val authUser = authentication.authUser.tryGet()
        // Reports are only sent from within the ETH network
        val enabled = if (!networkProvider.getInetAccess().isEthIp) {
            false
        } else config?.sendEnabled

        try {
            // enabled is a nullable Boolean, so a missing config gives null, which takes the else
            // branch and closes Sentry just like false.
            if (enabled == true) {
                // A missing DSN returns without initializing or closing, so any earlier Sentry
                // state stays as it was.
                if (config?.dsn == null) return
                Sentry.init {
                    it.dsn = config.dsn
                    it.tracesSampleRate = config.tracesSampleRate
                    // Debug output stays on unless the environment says production, including when
                    // no environment is stored.
                    it.isDebug = environment?.production != true
                    it.release = config.release
                    it.dist = config.dist
                    it.isEnabled = true
                }
                updateTag("toolbox_version", versionProvider.build.version)
                val user = User()
                user.username = authUser?.user?.username ?: "N/A"

                Sentry.setUser(user)
            } else {
                log.info("Closing sentry")
                Sentry.close()
            }
        } catch (e: Exception) {
            log.error("Failed to initialize SentryClient", e)
        }
    }

    override fun updateTag(name: String, value: String) {
        Sentry.setTag(name, value)
    }
}
