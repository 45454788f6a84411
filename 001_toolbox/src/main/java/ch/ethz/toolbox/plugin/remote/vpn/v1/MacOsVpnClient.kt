/*
 * Runs the Cisco Secure Client command-line VPN on macOS. Connecting, disconnecting, CLI state
 * queries, profile checks and downloads go to AllVpnClient, privileged installs go to the helper
 * client, and the tunnel interface name is persisted in VpnStore. Connection state comes from the
 * activeInterface field alone: connect finds it by diffing utun interfaces before and after,
 * initialize restores it from the store or a one-shot CLI check, and disconnect clears it. When
 * the binary is missing, connect first downloads the disk image, mounts it, locates its mount
 * point, installs the package, unmounts it and polls for the binary.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds
import org.slf4j.LoggerFactory

/**
 * activeInterface is the only mutable state here; connect, disconnect and initialize write it and
 * getState reads it, and the writers may run on Dispatchers.IO, hence the volatile field.
 */
class MacOsVpnClient(
    private val commandExecutor: CommandExecutor,
    private val allVpnClient: AllVpnClient,
    private val privilegedHelperClient: MacOsPrivilegedHelperClient,
    private val vpnStore: VpnStore,
) : VpnClient {
  private val log = LoggerFactory.getLogger(javaClass)

  /**
   * Existence of this binary is the installed check used by getState, connect, initialize and the
   * post-install polling loop.
   */
  private val ciscoBinaryPath = "/opt/cisco/secureclient/bin/vpn"

  /* Name of the utun interface the VPN runs on (e.g. "utun3"), set by connect or initialize. */
  @Volatile
  private var activeInterface: String? = null

  /**
   * Matches names like utun0 or utun12 but not utun or utunX; a SocketException or a null
   * enumeration yields an empty set, and the diff in connect then finds no new interface.
   */
  private fun utunNames(): Set<String> {
    return try {
      java.net.NetworkInterface.getNetworkInterfaces()?.toList()
          ?.map { it.name }
          ?.filter { it.matches(Regex("utun\\d+")) }
          ?.toSet()
          ?: emptySet()
    } catch (e: java.net.SocketException) {
      emptySet()
    }
  }

  /**
   * Requires the interface to be up and to have an address that is neither loopback nor
   * link-local, so a utun carrying only an fe80:: address counts as false, as do an unknown name
   * and a SocketException.
   */
  private fun ifaceHasAddress(name: String): Boolean {
    return try {
      val ni = java.net.NetworkInterface.getByName(name) ?: return false
      ni.isUp && ni.inetAddresses.toList().any {
        !it.isLoopbackAddress && !it.isLinkLocalAddress
      }
    } catch (e: java.net.SocketException) {
      false
    }
  }

  /**
   * Returns the current VPN state without running the Cisco CLI. Uses the
   * cached utun interface set by [connect] or [initialize].
   */
  override fun getState(): VpnState {
    // A missing binary gives UNKNOWN rather than DISCONNECTED, so callers can tell a missing
    // install from a closed tunnel.
    if (!File(ciscoBinaryPath).exists()) {
      log.info("cisco secure client is not installed")
      return VpnState.UNKNOWN
    }

    val utun = activeInterface
    // For example, a cached utun3 that is up with a routable address gives CONNECTED, and after
    // the tunnel drops it gives DISCONNECTED, though the cache itself is not cleared here.
    if (utun != null) {
      val state = if (ifaceHasAddress(utun)) VpnState.CONNECTED else VpnState.DISCONNECTED
      log.debug("getState via interface cache ({}): {}", utun, state)
      return state
    }

    // Only initialize consults the CLI to recover an already running connection; after that,
    // getState never does.
    log.debug("getState: no cached interface, returning DISCONNECTED without CLI")
    return VpnState.DISCONNECTED
  }

  override suspend fun connect(
      connectionParams: VpnConnectionParams,
      status: MutableState<String>,
      temporaryPassword: CharArray?,
      secondPassword: CharArray?,
  ): Boolean {
    // A false return and a thrown exception both end connect with false; on a false return the
    // status text set inside installCiscoSecureClient is kept.
    if (!this.isCiscoSecureClientInstalled()) {
      try {
        status.value = "Installing Cisco Secure Client"
        val installedSuccessfully = installCiscoSecureClient(status)
        if (!installedSuccessfully) {
          log.error("Failed to install Cisco Secure Client")
          return false
        }
      } catch (e: Exception) {
        status.value = "Failed to install Cisco Secure Client"
        log.error("Failed to install Cisco Secure Client", e)
        return false
      }
    }
    status.value = "Starting Cisco VPN client"

    if (connectionParams.isCertificateAuthenticated) {
      // Certificate authentication needs the VPN profile file to exist before connecting
      val err = ensureVpnProfile(connectionParams)
      if (err != null) {
        status.value = "Could not get a VPN configuration"
        log.error("Failed to connect to VPN: $err")
        return false
      }
    }

    // The snapshot must be taken before connecting, otherwise the new tunnel would already be in
    // the set and the diff would be empty.
    val utunsBefore = utunNames()
    log.debug("connect: utun snapshot before connect: {}", utunsBefore)

    val ok = this.allVpnClient.connect(
        connectionParams,
        status,
        ciscoBinaryPath,
        temporaryPassword,
        secondPassword,
    )

    if (ok) {
      val now = utunNames()
      // Before {utun0, utun1} and after {utun0, utun1, utun4} gives utun4; if several appear, the
      // first in enumeration order is taken.
      val newUtuns = now - utunsBefore
      // When no new utun appears, this overwrites any earlier value with null while the store
      // keeps its previous entry; the return value stays that of allVpnClient either way.
      activeInterface = newUtuns.firstOrNull()
      val iface = activeInterface
      if (iface != null) {
        log.info("Cisco VPN connected; new utun: {} → caching interface: {}", newUtuns, iface)
        vpnStore.setCachedUtunInterface(iface)
      } else {
        log.warn("Cisco VPN connected but no new utun found (before={}, after={})", utunsBefore, now)
      }
    } else {
      log.info("Cisco VPN connect failed or was rejected (realm={}, url={})",
          connectionParams.realm, connectionParams.url)
    }

    return ok
  }

  override suspend fun disconnect(): Boolean {
    // The cache is cleared in memory and in the store even when the CLI disconnect returns false,
    // so getState reports DISCONNECTED afterwards.
    log.info("Cisco VPN disconnect; clearing cached interface: {}", activeInterface)
    val ok = allVpnClient.disconnect(ciscoBinaryPath)
    activeInterface = null
    vpnStore.setCachedUtunInterface(null)
    return ok
  }

  private fun profileFile(tungroup: String): File {
    return File("/opt/cisco/secureclient/vpn/profile/${tungroup}.xml")
  }

  /**
   * Returns null when the profile is current or was installed, otherwise an Error describing the
   * step that failed.
   */
  private suspend fun ensureVpnProfile(connectionParams: VpnConnectionParams): Error? {
    val tungroup = connectionParams.tungroup
    val dstFile = profileFile(tungroup)

    val profileNeedsUpdate = this.allVpnClient.profileFileNeedsUpdate(dstFile, connectionParams)

    // Both checks are needed, because an existing but outdated profile must still be reinstalled.
    if (dstFile.exists() && !profileNeedsUpdate) {
      log.debug("VPN profile already exists: {} Not overwriting", dstFile)
      return null
    }

    val sourceXmlFile = this.allVpnClient.getXmlConfig(tungroup)

    if (sourceXmlFile == null) {
      return Error("got no xmlconfig from getXmlConfig")
    }

    try {
      // The write goes through the privileged helper; any exception is turned into an Error, so
      // the caller only checks for null.
      this.privilegedHelperClient.installVpnProfile(tungroup, sourceXmlFile)
    } catch (e: Exception) {
      log.error("Error while installing VPN profile for $tungroup", e)
      return Error("Failed to install VPN profile for $tungroup")
    }

    return null
  }

  private fun isCiscoSecureClientInstalled(): Boolean {
    return File(ciscoBinaryPath).exists()
  }

  /**
   * Returns true if the Cisco Secure Client GUI process is currently running.
   */
  override fun isCiscoGuiRunning(): Boolean {
    // Scans every process visible to this one and matches on its executable path.
    val match = ProcessHandle.allProcesses().anyMatch { h ->
      isCiscoGuiProcess(h)
    }
    log.debug("isCiscoGuiRunning: {}", match)
    return match
  }

  /**
   * Returns true only for killall exit code 0; an exception while starting or waiting gives false.
   */
  override suspend fun stopCiscoGui(): Boolean = withContext(Dispatchers.IO) {
    log.info("stopping Cisco Secure Client GUI via killall")
    try {
      val p = ProcessBuilder("killall", "Cisco Secure Client").start()
      val exit = p.waitFor()
      log.info("killall 'Cisco Secure Client' exited with {}", exit)
      exit == 0
    } catch (e: Exception) {
      log.warn("failed to stop Cisco Secure Client GUI: {}", e.message)
      false
    }
  }

  /**
   * The order matters: validate the cached interface, stop early if the GUI is running, and only
   * then fall back to one CLI query.
   */
  override suspend fun initialize() {
    withContext(Dispatchers.IO) {
      val cached = vpnStore.getCachedUtunInterface()
      if (cached != null) {
        if (ifaceHasAddress(cached)) {
          log.info("initialize: cached utun {} still has address — VPN still connected", cached)
          activeInterface = cached
        } else {
          log.info("initialize: cached utun {} has no address — clearing", cached)
          activeInterface = null
          vpnStore.setCachedUtunInterface(null)
        }
      }

      // With the GUI running, the CLI is not queried; the store flag asks the user to confirm, and
      // activeInterface keeps whatever the cache step restored.
      if (isCiscoGuiRunning()) {
        log.info("initialize: Cisco Secure Client GUI is running — flagging for user confirmation")
        vpnStore.ciscoGuiDetected.value = true
        return@withContext
      }

      // No cached interface, but the Cisco CLI may still report a connection
      if (activeInterface == null && File(ciscoBinaryPath).exists()) {
        val state = allVpnClient.getVpnState(ciscoBinaryPath)
        log.info("initialize: one-shot state check: {}", state)
        if (state == VpnState.CONNECTED) {
          // Takes the first utun with a non-local address as the VPN interface and persists it; if
          // the CLI reports CONNECTED but none qualifies, nothing is cached.
          val utun = utunNames().firstOrNull { ifaceHasAddress(it) }
          if (utun != null) {
            log.info("initialize: VPN already connected on {}", utun)
            activeInterface = utun
            vpnStore.setCachedUtunInterface(utun)
          }
        }
      }
    }
  }

  override suspend fun disableCiscoGuiAutostart(): Boolean = withContext(Dispatchers.IO) {
    // The numeric uid from id -u builds the per-user launchctl target gui/<uid>/label; failing to
    // read it returns false before launchctl runs.
    val uid = try {
      val p = ProcessBuilder("id", "-u").start()
      val out = p.inputStream.bufferedReader().readText().trim()
      p.waitFor()
      out
    } catch (e: Exception) {
      log.warn("failed to get uid for launchctl disable: {}", e.message)
      return@withContext false
    }
    log.info("disabling Cisco Secure Client GUI LaunchAgent for uid {}", uid)
    try {
      val p = ProcessBuilder(
          "launchctl",
          "disable",
          "gui/$uid/com.cisco.secureclient.gui",
      ).start()
      val exit = p.waitFor()
      log.info("launchctl disable gui/{}/com.cisco.secureclient.gui exited with {}", uid, exit)
      exit == 0
    } catch (e: Exception) {
      log.warn("failed to disable Cisco GUI autostart: {}", e.message)
      false
    }
  }

  /**
   * awk prints the first field of lines matching dev.disk, so the output lists device nodes such
   * as /dev/disk4 and /dev/disk4s1.
   */
  private fun installStepDmgMount(installFile: String): Pair<Int, String> {
    // The file path is passed as a positional shell argument, not spliced into the script
    val cmd = listOf(
        "/bin/sh",
        "-c",
        "hdiutil mount \"\$1\" | awk '/dev.disk/{print\$1}'",
        "sh",
        installFile,
    )
    return commandExecutor.runUnprivilegedCmd(cmd)
  }

  private fun installStepMountDir(partition: String): String {
    // For a line like "/dev/disk4s1 on /Volumes/Cisco Secure Client (hfs, local)", the capture is
    // "/Volumes/Cisco Secure Client"; spaces inside the path are kept because the match runs up to
    // the last " (".
    val mountpoint_search = Regex("^.*\\son\\s(?<mountpoint>.*)\\s\\(.*\$", RegexOption.MULTILINE)
    val cmd = listOf("/bin/sh", "-c", "mount")
    val (exitcode, out) = commandExecutor.runUnprivilegedCmd(cmd)
    // A failed mount command and an absent partition both return the empty string, which the
    // installer treats as failure.
    if (exitcode != 0) {
      return ""
    }

    val lines = out.split("\n")
    for (l in lines) {
      if (l.contains(partition)) {
        val res = mountpoint_search.find(l) ?: continue
        return res.groups["mountpoint"]?.value!!
      }
    }
    return ""
  }

  /**
   * Converts the helper call into the same exit-code and message pair the shell steps return: 0
   * and empty on success, 1 and the exception message on failure.
   */
  suspend fun installStepPkgInstall(mountPoint: String): Pair<Int, String> {
    return try {
      privilegedHelperClient.installCiscoSecureClientPkg(mountPoint)
      Pair(0, "")
    } catch (e: Exception) {
      log.error("installStepPkgInstall failed: " + e.message)
      Pair(1, e.message ?: "unknown error")
    }
  }

  private fun installStepDmgUnmount(mountdir: String): Pair<Int, String> {
    val cmd = listOf(
        "/bin/sh",
        "-c",
        "hdiutil unmount \"\$1\"",
        "sh",
        mountdir,
    )
    return commandExecutor.runUnprivilegedCmd(cmd)
  }

  override suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean {
    return withContext(Dispatchers.IO) {
      // Each step that fails sets a status message and returns false, so the caller sees only the
      // boolean.
      val installFile = allVpnClient.downloadCiscoSecureClient(status)
      if (installFile == null) {
        status.value = "Failed to download Cisco Secure Client"
        return@withContext false
      }
      val (exitcode_dmgmount, out_dmgmount) = this@MacOsVpnClient.installStepDmgMount(installFile)
      if (exitcode_dmgmount != 0 || out_dmgmount.contains("mount failed")) {
        status.value = "Failed to mount downloaded Installer file"
        return@withContext false
      }

      // Prefers a slice such as /dev/disk4s1 and falls back to a whole disk such as /dev/disk4;
      // the fallback pattern accepts only single-digit disk numbers.
      val partitionSearchPatternLong = Regex("^/dev/disk\\d+s\\d+\$", RegexOption.MULTILINE)
      val resPartition = partitionSearchPatternLong.find(out_dmgmount)
          ?: Regex("^/dev/disk\\d\$", RegexOption.MULTILINE).find(out_dmgmount)
      if (resPartition == null) {
        status.value = "Failed to get DMG mounted partition"
        return@withContext false
      }
      val mountPoint = this@MacOsVpnClient.installStepMountDir(resPartition.value)
      if (mountPoint == "") {
        status.value = "Failed to get Mountpoint"
        return@withContext false
      }

      status.value = "Installing Package"
      val (exitcode_pkgInstall, out_pkgInstall) = this@MacOsVpnClient.installStepPkgInstall(mountPoint)
      if (exitcode_pkgInstall != 0) {
        log.error(
            "installStepPkgInstall failed: " +
                "$exitcode_pkgInstall: $out_pkgInstall")
        status.value = "Failed to install Package"
        // The volume is unmounted even after a failed package install, and that unmount result is
        // ignored.
        this@MacOsVpnClient.installStepDmgUnmount(mountPoint)
        return@withContext false
      }

      // A failed unmount is reported but does not abort the installation
      val exitcode_dmgUnmount = this@MacOsVpnClient.installStepDmgUnmount(mountPoint).first
      if (exitcode_dmgUnmount != 0) {
        status.value = "Failed to unmount dmg volume"
      }

      // Wait for the client binary to appear
      val timeout = 30 * 1000
      val startTime = System.currentTimeMillis()
      while (!isCiscoSecureClientInstalled()) {
        if (System.currentTimeMillis() - startTime > timeout) {
          log.info("timeout for cisco installation reached (${timeout}ms)")
          status.value = "Timeout reached"
          return@withContext false
        }
        delay(1.seconds)
      }
      status.value = "Finished"
      log.info("Cisco client is installed")
      log.info("installation of cisco successful")
      true
    }
  }
  private fun isCiscoGuiProcess(h: ProcessHandle): Boolean {
      // A process whose command is not available yields an empty string and never matches either
      // pattern.
      val cmd = h.info().command().orElse("")
      return cmd.endsWith("/Cisco Secure Client") || cmd.contains("Cisco Secure Client.app/Contents/MacOS/")
  }
}
