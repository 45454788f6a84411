/*
 * Fetches version and plugin metadata over HTTP and maps it into a Configuration. getVersionInfo
 * reads the current environment, sends a GET to its configured base URL with OS group, OS version
 * and stage as query parameters, then decodes the JSON reply into VersionInfo. Failed calls return
 * null, while a reply that cannot be decoded or mapped is logged and rethrown as a generic
 * exception.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.convertStringRoles
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.plugin.PluginMetadata
import ch.ethz.toolbox.plugin.PluginService
import ch.ethz.toolbox.version.Configuration
import ch.ethz.toolbox.version.Version
import java.net.http.HttpConnectTimeoutException
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

class HTTPPluginService(
    private val environment: EnvironmentStore,
) : PluginService {

    private val log = LoggerFactory.getLogger(this::class.java)
    /**
     * Unknown keys are ignored, so extra fields in the server's JSON do not break decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun getVersionInfo(systemVersion: SystemVersion, stage: Stage): Configuration? {
        val env by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/metadata/version?osGroup=${systemVersion.os.name}&osVersion=${systemVersion.text}&stage=${stage.name}"
        val res = try {
            httpHandler.get(uri)
        } catch (e: HttpConnectTimeoutException) {
            log.info("Timeout when calling $uri: ${e.message}")
            return null
        } catch (e: Exception) {
            log.error("Failed to call $uri: ${e.message}")
            return null
        }

        return try {
            // Both a failed String cast and a decode error fall into the catch below.
            val info = json.decodeFromString<VersionInfo>(res.body() as String)
            // A missing latestVersion gives a null Version inside the Configuration.
            Configuration(info.latestVersion?.let {
                Version(
                    version = it.version,
                    downloadUrl = it.downloadUrl,
                    fileName = it.fileName,
                    stage = it.stage,
                    updateEnforced = it.updateEnforced,
                    created = it.created,
                    clearCacheEnforced = it.clearCacheEnforced,
                )
            }, info.plugins.map {
                PluginMetadata(
                    name = it.name,
                    version = it.version,
                    enabled = it.enabled,
                    rolesRestricted = convertStringRoles(it.rolesRestricted),
                    sort = it.sort
                )
            })
        } catch (e: Exception) {
            log.error("failed to parse response $uri", e)
            // The original cause is only logged; callers see this generic message.
            throw Exception("Failed to parse the response.")
        }
    }

}
