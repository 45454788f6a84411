/*
 * Picks the managed-config source from OperatingSystem.current and caches one ManagedConfig, built
 * on the first read of current. A plist file is read on macOS and an HKLM registry key on Windows,
 * using the first location that exists. parse and parseRegistry then read each key on its own. A
 * missing key gives null, an empty set or false. Unknown environment or feature-flag strings are
 * logged and dropped. An exception inside parsing is logged and replaced by ManagedConfig.EMPTY.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.OS
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.PropertyListParser
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import java.io.File
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Reads the organization-managed configuration (see [ManagedConfig]) once and caches it for
 * the lifetime of the process.
 *
 *  - macOS: the managed preferences plist is the single authority, preferring the
 *    `Managed Preferences` location over the local one.
 *  - Windows: the policy registry key is the single authority, preferring the `Policies` key.
 *  - Any other OS: there is no managed configuration; [ManagedConfig.EMPTY] is always returned.
 */
object ManagedConfigStore {
  private val log: Logger = LoggerFactory.getLogger(javaClass)

  /**
   * These names serve as plist dictionary keys on macOS and as registry value names on Windows.
   */
  const val KEY_ENVIRONMENT = "Environment"
  const val KEY_TRUSTNIX_ENVIRONMENT = "TrustnixEnvironment"
  const val KEY_DISABLED_PLUGINS = "DisabledPlugins"
  const val KEY_DISABLE_TRAY = "DisableTray"
  const val KEY_FEATURE_FLAGS = "FeatureFlags"

  /**
   * Only the first path that is an existing regular file is read; if that file fails to parse, the
   * second path is not tried.
   */
  private val configPaths = listOf(
    "/Library/Managed Preferences/ch.ethz.toolbox.plist",
    "/Library/Preferences/ch.ethz.toolbox.plist"
  )

  private val registryKeyPaths = listOf(
    "SOFTWARE\\Policies\\ch.ethz.toolbox",
    "SOFTWARE\\ch.ethz.toolbox"
  )

  /**
   * The lazy delegate defers the OS check and all file or registry reads until first access, so
   * load normally runs once per process.
   */
  val current: ManagedConfig by lazy { load() }

  private fun load(): ManagedConfig = when (OperatingSystem.current) {
    OS.MACOS -> loadPlist()
    OS.WINDOWS -> loadRegistry()
    else -> ManagedConfig.EMPTY
  }

  private fun loadPlist(): ManagedConfig {
    val file = configPaths.map { File(it) }.firstOrNull { it.isFile }
      ?: return ManagedConfig.EMPTY

    // Parse failures become ManagedConfig.EMPTY instead of propagating to readers of current.
    return runCatching { parse(file) }
      .onSuccess { log.info("loaded managed config from {}: {}", file, it) }
      .onFailure { log.warn("failed to parse managed config plist {}", file, it) }
      .getOrDefault(ManagedConfig.EMPTY)
  }

  /**
   * Public, so callers get exceptions directly; a plist whose root is not a dictionary yields
   * ManagedConfig.EMPTY.
   */
  fun parse(file: File): ManagedConfig {
    val dict = PropertyListParser.parse(file) as? NSDictionary ?: return ManagedConfig.EMPTY

    // Returns null both when the key is absent and when its value is not recognised; only the
    // second case is logged.
    fun environmentType(key: String): EnvironmentType? {
      val raw = dict.objectForKey(key)?.toString() ?: return null
      val parsed = EnvironmentType.fromEnv(raw)
      if (parsed == null) log.warn("managed config: unknown value '{}' for key {}", raw, key)
      return parsed
    }

    val environment = environmentType(KEY_ENVIRONMENT)
    val trustnixEnvironment = environmentType(KEY_TRUSTNIX_ENVIRONMENT)

    // A value that is not an array counts as absent; elements go through toString, and duplicates
    // collapse in the set.
    val disabledPlugins = (dict.objectForKey(KEY_DISABLED_PLUGINS) as? NSArray)
      ?.array
      ?.map { it.toString() }
      ?.toSet()
      .orEmpty()

    // Only an NSNumber is read, so a string value such as "true" leaves the tray enabled.
    val disableTray = (dict.objectForKey(KEY_DISABLE_TRAY) as? NSNumber)?.boolValue() ?: false

    val featureFlags = (dict.objectForKey(KEY_FEATURE_FLAGS) as? NSArray)
      ?.array
      ?.mapNotNull { featureFlag(it.toString()) }
      ?.toSet()
      .orEmpty()

    return ManagedConfig(environment, trustnixEnvironment, disabledPlugins, disableTray, featureFlags)
  }

  /**
   * Both parsers share this, so an unknown flag is skipped with a warning rather than failing the
   * whole config.
   */
  private fun featureFlag(raw: String): FeatureFlag? {
    val parsed = FeatureFlag.fromString(raw)
    if (parsed == null) log.warn("managed config: unknown value '{}' for key {}", raw, KEY_FEATURE_FLAGS)
    return parsed
  }

  private fun loadRegistry(): ManagedConfig {
    // The first existing key wins even if it holds none of the expected values.
    val keyPath = registryKeyPaths.firstOrNull {
      Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, it)
    } ?: return ManagedConfig.EMPTY

    return runCatching { parseRegistry(keyPath) }
      .onSuccess { log.info("loaded managed config from HKLM\\{}: {}", keyPath, it) }
      .onFailure { log.warn("failed to parse managed config registry key HKLM\\{}", keyPath, it) }
      .getOrDefault(ManagedConfig.EMPTY)
  }

  fun parseRegistry(keyPath: String): ManagedConfig {
    fun environmentType(valueName: String): EnvironmentType? {
      // Checked first so that an absent value yields null instead of a read attempt.
      if (!Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE, keyPath, valueName)) return null
      val raw = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, keyPath, valueName)
      val parsed = EnvironmentType.fromEnv(raw)
      if (parsed == null) log.warn("managed config: unknown value '{}' for key {}", raw, valueName)
      return parsed
    }

    val environment = environmentType(KEY_ENVIRONMENT)
    val trustnixEnvironment = environmentType(KEY_TRUSTNIX_ENVIRONMENT)

    val disabledPlugins = if (Advapi32Util.registryValueExists(
        WinReg.HKEY_LOCAL_MACHINE,
        keyPath,
        KEY_DISABLED_PLUGINS
      )
    ) {
      Advapi32Util.registryGetStringArray(WinReg.HKEY_LOCAL_MACHINE, keyPath, KEY_DISABLED_PLUGINS).toSet()
    } else {
      emptySet()
    }

    val disableTray =
      if (Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE, keyPath, KEY_DISABLE_TRAY)) {
        // Any nonzero DWORD counts as true, for example 2 disables the tray just like 1.
        Advapi32Util.registryGetIntValue(WinReg.HKEY_LOCAL_MACHINE, keyPath, KEY_DISABLE_TRAY) != 0
      } else {
        false
      }

    val featureFlags = if (Advapi32Util.registryValueExists(
        WinReg.HKEY_LOCAL_MACHINE,
        keyPath,
        KEY_FEATURE_FLAGS
      )
    ) {
      Advapi32Util.registryGetStringArray(WinReg.HKEY_LOCAL_MACHINE, keyPath, KEY_FEATURE_FLAGS)
        .mapNotNull { featureFlag(it) }
        .toSet()
    } else {
      emptySet()
    }

    return ManagedConfig(environment, trustnixEnvironment, disabledPlugins, disableTray, featureFlags)
  }
}
