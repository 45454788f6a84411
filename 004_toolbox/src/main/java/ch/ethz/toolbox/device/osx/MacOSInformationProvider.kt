/*
 * Reports facts about the macOS host by running system tools through OsxCommandExecutor and
 * parsing their text output with regular expressions. Each parser reads only the output part of
 * the returned pair. It throws UnsupportedFeatureException when its pattern finds nothing. The
 * user name instead comes from a JVM property, and the managed check returns false when its
 * command fails.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.SystemVersion
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.UnsupportedFeatureException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MacOSInformationProvider(
    private val commandExecutor: OsxCommandExecutor = OsxCommandExecutor(),
) : OSInformationProvider {
	private val log: Logger = LoggerFactory.getLogger(this.javaClass)

	override fun getUuid(): String {
		log.debug("resolving UUID")

		// The shell discards stderr and keeps the IOPlatformUUID line of ioreg. It takes that
		// line's third field and strips quotes and newlines, leaving a bare UUID.
		val command = listOf("/bin/sh", "-c", "exec 2>/dev/null && ioreg -rd1 -c IOPlatformExpertDevice | grep -E 'IOPlatformUUID' | awk '{print \$3}' | tr -d '\"\\n'")
		val returnValue = commandExecutor.runUnprivilegedCmd(
			command = command,
		).second

		// The pattern is anchored at both ends, so any other text around the UUID makes the match
		// fail.
		val uuidPattern = Regex(pattern = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\$")
		val result = uuidPattern.find(input = returnValue)
		if (result != null) {
			// The first group is the whole match, which is the complete UUID.
			return result.groups.first()!!.value
		} else {
			log.error("Unable to parse UUID of ioreg command. Returning null.")
			throw UnsupportedFeatureException(message = "Unable to determine system UUID")
		}
	}

	override fun getVersion(): SystemVersion {
		log.debug("resolving OS version")

		val versionString = commandExecutor.runUnprivilegedCmd(
			command = listOf("/usr/bin/sw_vers"),
		).second
		log.debug("sw_vers returned: {}", versionString)

		// Using named capture groups. The version string looks like this:
		// ProductName:                macOS
		// ProductVersion:             12.4
		// BuildVersion:               21F79
		// or like this
		// ProductVersion:             10.15.1
		val versionPatternLong = Regex(pattern = "ProductVersion:\\s*(?<major>\\d+)\\.(?<minor>\\d+)\\.(?<patch>\\d+)")
		// The three-part pattern is tried first: "ProductVersion: 10.15.1" gives 10, 15, 1. "12.4"
		// fails here and falls through to the short pattern, giving major 12, minor 4 and patch
		// null.
		val resultLong = versionPatternLong.find(input = versionString)
		if (resultLong != null) {
			return SystemVersion(
				os = OS.MACOS,
				major = resultLong.groups["major"]?.value?.toInt(),
				minor = resultLong.groups["minor"]?.value?.toInt(),
				patch = resultLong.groups["patch"]?.value?.toInt(),
			)
		}

		// fall back to shorter pattern
		val versionPatternShort = Regex(pattern = "ProductVersion:\\s*(?<major>\\d+)\\.(?<minor>\\d+)")
		val resultShort = versionPatternShort.find(input = versionString)
		if (resultShort != null) {
			return SystemVersion(
				os = OS.MACOS,
				major = resultShort.groups["major"]?.value?.toInt(),
				minor = resultShort.groups["minor"]?.value?.toInt(),
				patch = null,
			)
		}

		log.error("Unable to parse result of sw_vers command. Returning null.")
		throw UnsupportedFeatureException(message = "Unable to determine OS version")
	}

	override fun getHostname(): String {
		log.info("determining hostname")

		val hostnameString = commandExecutor.runUnprivilegedCmd(
			command = listOf("hostname"),
		).second
		log.info("hostname returned: {}", hostnameString)

		// Without MULTILINE, ^ and $ cover the whole output, so only a single token without
		// whitespace matches. A final trailing newline is still accepted before $.
		val hostnamePattern = Regex(pattern = "^(?<hostname>\\S+)$")
		val result = hostnamePattern.find(input = hostnameString)
		return if (result != null) {
			result.groups["hostname"]?.value ?: ""
		} else {
			log.info("Unable to determine hostname. Returning empty String")
			throw UnsupportedFeatureException(message = "Unable to determine hostname")
		}
	}

	override fun getSystemUser(): String {
		log.info("getting logged in system user")

		// System.getProperty returns null when the property is missing, and the Elvis operator
		// turns that into an empty string.
		return System.getProperty("user.name").also {
			log.info("found user name: {}", it)
		} ?: ""
	}

	override fun getSerialNumber(): String {
		log.info("getting system serial number")

		val command = listOf("/bin/sh", "-c", "/usr/sbin/system_profiler SPHardwareDataType")
		val returnValue = commandExecutor.runUnprivilegedCmd(
			command = command,
		).second

		// MULTILINE lets ^ and $ match at each line, so this picks the "Serial Number (system):"
		// line out of the full hardware report and captures the rest of that line.
		val serialPattern = Regex(pattern = "^\\s*Serial\\sNumber\\s\\(system\\):\\s*(?<serial>.+)\$", option = RegexOption.MULTILINE)
		val result = serialPattern.find(input = returnValue)

		return if (result != null) {
			result.groups["serial"]?.value ?: ""
		} else {
			log.info("could not read the system serial number")
			throw UnsupportedFeatureException(message = "Unable to determine system serial number")
		}
	}

	override fun getToolboxExecutable(): String {
		// This is a fixed bundle path and is not looked up on the system.
		return "/Applications/app/ETH Toolbox.app"
	}

	override fun isSystemManaged(): Boolean {
		// The output contains a line like "MDM enrollment: Yes (User Approved)".
		val (code, returnValue) = commandExecutor.runUnprivilegedCmd(
			command = listOf("/usr/bin/profiles", "status", "-type", "enrollment"),
		)
		if (code != 0) {
			log.warn("Failed to retrieve MDM enrollment status with code $code")
			// A failed query is treated as not managed.
			return false
		}

		// Only the exact word "Yes" counts as managed. "MDM enrollment: Yes (User Approved)"
		// captures Yes, while "No" or a missing line gives false.
		val enrollmentPattern = Regex(pattern = "^MDM enrollment:\\s*(?<enrolled>\\w+)", option = RegexOption.MULTILINE)
		return enrollmentPattern.find(input = returnValue)?.groups?.get("enrolled")?.value == "Yes"
	}
}
