/*
 * Fetches the latest app version and plugin list for this device from the backend and maps the
 * response onto the Configuration, Version and PluginMetadata types. The query carries the OS
 * group, the OS version text, the stage and the physical architecture alias. A failed network call
 * yields null, while a response that cannot be parsed raises an exception.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.convertStringRoles
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.Platform
import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.plugin.PluginMetadata
import ch.ethz.toolbox.plugin.PluginService
import ch.ethz.toolbox.version.Configuration
import ch.ethz.toolbox.version.Version
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory
import java.net.http.HttpConnectTimeoutException

class HTTPPluginService
internal constructor(private val environment: EnvironmentStore) : PluginService {
  private val log = LoggerFactory.getLogger(this::class.java)

  private val json = Json {
    ignoreUnknownKeys = true
  }

  override suspend fun getVersionInfo(
      systemVersion: SystemVersion,
      stage: Stage
  ): Configuration? {
    val env: Environment by environment
    val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
    val uri =
        "/api/regportal/metadata/version?osGroup=${systemVersion.os.name}&osVersion=${systemVersion.text}&stage=${stage.name}&arch=${Platform.physical.alias}"
    val response =
        try {
          httpHandler.get(uri)
        } catch (exception: HttpConnectTimeoutException) {
          log.info("Timeout when calling $uri: ${exception.message}")
          return null
        } catch (exception: Exception) {
          log.error("Failed to call $uri: ${exception.message}")
          return null
        }

    try {
      val dto = json.decodeFromString<VersionInfo>(response.body())
      // When latestVersion is missing, the Configuration gets a null version, and the plugin list
      // is still mapped.
      val version = dto.latestVersion?.let {
        Version(
          version = it.version,
          downloadUrl = it.downloadUrl,
          fileName = it.fileName,
          stage = it.stage,
          updateEnforced = it.updateEnforced,
          created = it.created,
          clearCacheEnforced = it.clearCacheEnforced
        )
      }
      val plugins = dto.plugins.map {
        PluginMetadata(
          name = it.name,
          version = it.version,
          enabled = it.enabled,
          rolesRestricted = convertStringRoles(it.rolesRestricted),
          sort = it.sort
        )
      }
      return Configuration(version, plugins)
    } catch (exception: Exception) {
      log.error("failed to parse response $uri", exception)
      // The parse error is logged above but not chained, so callers see only this generic message.
      throw Exception("Failed to parse the response.")
    }
  }
}
