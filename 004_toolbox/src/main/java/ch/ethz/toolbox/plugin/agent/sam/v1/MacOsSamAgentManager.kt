/*
 * Installs and removes the SAM agent on macOS and reports whether it is present. install asks
 * samService for a package name using the OS version from clientLocalStore and downloads that
 * package into the JVM temp directory unless it is already there. It then opens the package and
 * polls isInstalled and isScheduled once a second for up to 30 seconds. uninstall runs a fixed
 * script with privileges and judges success by its exit code alone. Both report their steps
 * through the shared progress state, which is also handed to the downloader.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.SamService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.osx.OsxCommandExecutor
import ch.ethz.toolbox.device.osx.OsxProcessFinder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * Only the store and service must be supplied; the command executor, process finder and downloader
 * default to new instances.
 */
class MacOsSamAgentManager(
    private val clientLocalStore: ClientLocalStore,
    private val samService: SamService,
    private val commandExecutor: OsxCommandExecutor = OsxCommandExecutor(),
    private val processFinder:OsxProcessFinder = OsxProcessFinder(),
    private val fileDownloader: FileDownloader = FileDownloader()
) : SamAgentManager {

    private val log = LoggerFactory.getLogger(javaClass)

    override fun isInstalled(): Boolean {
        // This fixed file is the only installation test, and the polling loop in install relies on
        // it as well.
        return File("/opt/rvia/rvia").exists()
    }

    override fun isScheduled(): Boolean {
        return processFinder.isTaskScheduled("RayVentory", null)
    }

    private suspend fun downloadSamAgent(progress: MutableState<String>): Pair<String?, Error?> {
        // A missing client record or version ends the download with an error before the service is
        // asked.
        val osVersion = clientLocalStore.clientLocal.get()?.version
            ?: return Pair(null , Error("Could not get OS version, please try again later"))

        val samVersion = samService.samVersionRequest(osVersion)

        val fileName = samVersion.swVersionName

        val src = "https://downloads.example/mirror/sam/" + fileName
        val tmpDir = File(System.getProperty("java.io.tmpdir"))
        val dst = File(tmpDir, fileName)
        // Comparing canonical parents keeps the package directly inside the temp directory: a name
        // such as "../x.pkg" or "sub/x.pkg" resolves elsewhere and is rejected.
        if (dst.canonicalFile.parentFile != tmpDir.canonicalFile) {
            log.error("invalid install package file name: $fileName")
            return Pair(null, Error("Invalid install package file name"))
        }
        // A file of the same name that is already present is reused and not downloaded again.
        if (!dst.exists()) {

            val errDownload = fileDownloader.download(src, dst.path, progress)
            if (errDownload != null) {
                log.error("could not download file: $errDownload")
                return Pair(null, errDownload)
            }
            return Pair(dst.path, null)
        }

        return Pair(dst.absolutePath, null)
    }

    private fun installStepPkg(installFile: String): String {
            val command = listOf(
                "/usr/bin/open",
                installFile
            )
            // Only the second value of the executor's pair is returned, and install treats an
            // empty string as success.
            return commandExecutor.runUnprivilegedCmd(command).second
    }

    override suspend fun install(progress: MutableState<String>): Error? {
        return withContext(Dispatchers.IO) {
            progress.value = "Downloading Package"
            // Any download error is replaced by a generic one after progress is set to "Error".
            val (installFile: String?, downloadError) = downloadSamAgent(progress)
            if (downloadError != null) {
                progress.value = "Error"
                return@withContext Error("Failed to download the install package.")
            }

            // The privilege check below only chooses a log line; both branches go on to the
            // package step.
            progress.value = "Installing Agent"

            // check whether the user is able to get privileged rights
            if(commandExecutor.isAllowedToRunPrivileged()){
                log.info("install: Toolbox needs to read Certificate and user is able to get privileged rights")
            } else {
                log.info("install: Toolbox needs to read Certificate but user is NOT able to get privileged rights")
            }

            // When no path is given, the package step is skipped, but the polling loop still
            // decides the result.
            if(installFile != "" && installFile != null){
                val resInstall = installStepPkg(installFile)
                if(resInstall != "") {
                    log.error("could not install sam agent: $resInstall")
                    return@withContext Error("Failed to install SAM agent")
                }
            }

//            retry loop to check successful installation
            val timeout = 30000
            val startTime = System.currentTimeMillis()
            while (true) {
                // Success needs both the agent file and the RayVentory task. This test runs before
                // the timeout test, so with a 1000 ms delay and a 30000 ms limit, roughly 30
                // checks happen before Error("Status unknown") is returned.
                if (isInstalled() && isScheduled()) {
                    progress.value = "Finished"

                    log.info("SAM agent is installed")

                    return@withContext null
                }

                if (System.currentTimeMillis() - startTime > timeout) {
                    log.info("timeout for sam installation reached (${timeout}ms)")
                    return@withContext Error("Status unknown")
                }
//                do not hammer file system with useless requests
                delay(1000)
            }
        }
    }

    override suspend fun uninstall(progress: MutableState<String>): Boolean {
        return withContext(Dispatchers.IO) {
            progress.value = "Uninstalling"

            // check whether the user is able to get privileged rights
            if(commandExecutor.isAllowedToRunPrivileged()){
                log.info("uninstall: Toolbox needs to read Certificate and user is able to get privileged rights")
            } else {
                log.info("uninstall: Toolbox needs to read Certificate but user is NOT able to get privileged rights")
            }

            // Exit code 0 alone means success; the installed state is not checked again
            // afterwards.
            val (uninstallCode, uninstallOutput) = commandExecutor.runPrivilegedCmd("/opt/rvia/bin/uninstall.sh", "Sample App wants to uninstall the sam agent")

            if (uninstallCode != 0) {
                log.error("failed to uninstall sam agent: $uninstallCode: $uninstallOutput")
                progress.value = "Failed to uninstall"
                return@withContext false
            }

            progress.value = "Successfully uninstalled"
            return@withContext true
        }
    }


}
