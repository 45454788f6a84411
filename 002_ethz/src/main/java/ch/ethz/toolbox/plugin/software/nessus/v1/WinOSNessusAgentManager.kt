/*
 * Installs, removes and inspects a Nessus agent on Windows by running nessuscli, msiexec and
 * PowerShell through the injected command executor and parsing their text output with multiline
 * regexes. install runs on the IO dispatcher. It first calls downloadNessusAgent to fetch the
 * package the backend names, then installStepMsi to run a silent elevated msiexec install. Each
 * stage writes a status text to the caller's MutableState. uninstall reads the product code from a
 * WMI listing and passes it to msiexec /x.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.NessusService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.NessusVersion
import ch.ethz.toolbox.device.ProcessFinder
import ch.ethz.toolbox.device.win.WinCommandExecutor
import ch.ethz.toolbox.device.win.WinProcessFinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import java.io.File
import java.nio.file.Files

/**
 * The default process finder builds its own WinCommandExecutor, so a custom commandExecutor does
 * not change how isRunning works.
 */
internal class WinOSNessusAgentManager(
        private val clientLocalStore: ClientLocalStore,
        private val nessusService: NessusService,
        internal val commandExecutor:CommandExecutor = WinCommandExecutor(),
        private val processFinder: ProcessFinder = WinProcessFinder(WinCommandExecutor()),
        private val fileDownloader: FileDownloader = FileDownloader()
):NessusAgentManager {
    internal val log = LoggerFactory.getLogger(this.javaClass)

    /**
     * A non-zero exit is only logged and parsing still runs. For an output line "UUID: abc-123
     * more", the result is "abc-123". With no match the result is the empty string. Each read runs
     * the command again.
     */
    override val uuid: String get() {
        val cmd = "\"C:\\Program Files\\Tenable\\Nessus Agent\\nessuscli.exe\" agent status --show-uuid"
        val reason = "Acme Helper wants to read the UUID of the Nessus agent"
        val (ss_res_code, ss_res_msg) = commandExecutor.runPrivilegedCmd(cmd,reason)
        if (ss_res_code!=0){
            log.error("error reading UUID of nexus client")
        }
        val pattern = """^UUID:\s(?<uuid>\S+).*$""".toRegex(RegexOption.MULTILINE)
        val match = pattern.find(ss_res_msg)
        val extractedUuid = match?.let { it.groups["uuid"]?.value }
        return extractedUuid ?: ""
    }

    /**
     * Each part is null when no line matches, so a failed command gives a NessusVersion with three
     * nulls rather than an exception.
     */
    override val version: NessusVersion get() {
        val cmd = "\"C:\\Program Files\\Tenable\\Nessus Agent\\nessuscli.exe\" -v"
        val reason = "Acme Helper wants to read the version of the Nessus agent"
        val (ss_res_code, ss_res_msg) = commandExecutor.runPrivilegedCmd(cmd,reason)
        if (ss_res_code!=0){
            log.error("error reading version of nexus client")
        }

        // "nessuscli (Nessus Agent) 10.4.2 (#12)" gives 10, 4 and 2. The trailing .+ needs at
        // least one character after the patch number.
        val pattern = """^nessuscli\s\(Nessus\sAgent\)\s(?<major>\d+)\.(?<minor>\d+)\.(?<patch>\d+).+$""".toRegex(RegexOption.MULTILINE)
        val match = pattern.find(ss_res_msg)
        val major = match?.groups?.get("major")?.value?.toInt()
        val minor = match?.groups?.get("minor")?.value?.toInt()
        val patch = match?.groups?.get("patch")?.value?.toInt()
        return NessusVersion(major,minor,patch)
    }

    override fun isInstalled(): Boolean {
        // Only the presence of the CLI executable at this fixed path counts; the service state is
        // not checked.
        return File("C:\\Program Files\\Tenable\\Nessus Agent\\nessuscli.exe").exists()
    }

    override fun isConnected(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isRunning(): Boolean {
        // A null answer from the process finder counts as not running.
        return processFinder.isProcessRunning("nessus-service") ?: false
    }

    /**
     * Returns either a local package path or an error. Without a stored OS version it fails before
     * any backend call.
     */
    internal suspend fun downloadNessusAgent(
            progress: MutableState<String>
    ): Pair<String?, Error?> {
        // Get the info about which version of Nessus to install
        val osVersion = clientLocalStore.clientLocal.get()?.version
                ?: return Pair(null, Error("Could not get OS version, please try again later"))
        val npr = nessusService.nessusVersionRequest(osVersion)

        // construct source and destination for download
        val filename = npr.swVersionName
        val src = "https://downloads.example/mirror/nessus/$filename"
        val tmpDir = Files.createTempDirectory("nessus-agent").toFile()
        val dstFile = File(tmpDir,filename)
        // This rejects a double quote, which would break the quoted msiexec argument. It also
        // rejects names whose resolved parent is not the temp directory, such as "../x.msi" or
        // "sub/x.msi".
        if (filename.contains('"') || dstFile.canonicalFile.parentFile != tmpDir.canonicalFile) {
            log.error("invalid install package name received")
            return Pair(null, Error("Invalid install package name"))
        }

        // download file
        if (!dstFile.exists()){
            val err = fileDownloader.download(src,dstFile.path,progress)
            if(err != null){
                log.error("could not download file")
                return Pair(null,err)
            }
            return Pair(dstFile.path,null)
        }
        // file is already downloaded, reuse it
        return Pair(dstFile.absolutePath,null)
    }
    /**
     * A path containing a quote is refused with code 1 before anything runs, because the path sits
     * inside double quotes. Otherwise the executor's exit code and message are returned.
     */
    internal fun installStepMsi(msiFile:String): Pair<Int, String> {
        if (msiFile.contains('"')) {
            return Pair(1, "invalid install file path")
        }
        // most of the arguments are hardcoded: server=..., key=..., etc.
        val cmd = """msiexec.exe /i "$msiFile" NESSUS_GROUPS="toolbox" NESSUS_SERVER="scanner.example:8834" NESSUS_KEY="<NESSUS_LINKING_KEY>" NESSUS_OFFLINE_INSTALL="yes" /qn"""
        val prompt = "Acme Helper wants to install the Nessus agent"
        return commandExecutor.runPrivilegedCmd(cmd,prompt)
    }

    /**
     * Returns null on success. A download failure or an empty path sets progress to "Error". An
     * msiexec failure only logs and returns an Error.
     */
    override suspend fun install(progress: MutableState<String>): Error? {
        return withContext(Dispatchers.IO) {
            val (installFile, err1) = run {
                // Download Nessus Agent
                progress.value = "Downloading Package"
                downloadNessusAgent(
                        progress
                )
            }
            if (err1 != null) {
                progress.value = "Error"
                return@withContext Error("Failed to download the install package.")
            }
            // This covers a null or empty path that arrives without an error, so installStepMsi is
            // never reached with an empty path.
            val err2=if(installFile == "" || installFile ==null){
                progress.value = "Error"
                Error("Failed to download the install package.")
            }else null
            if(err2 != null){return@withContext err2}


            // Start Installation
            progress.value = "Installing Agent and linking to Server"
            val (exitCode, res) = installStepMsi(installFile ?: "")
            // Success needs exit code 0 and an empty message; any output from msiexec counts as
            // failure.
            if (exitCode != 0 || res != "") {
                log.error("could not install Nessus Agent: failure: $res")
                return@withContext Error("Failed to install Nessus Agent. Are you in the Acme network?")
            }
            log.debug("installed Nessus Agent: success: $res")
            progress.value = "Gathering Information"
            return@withContext null
        }
    }

    /**
     * Returns true only if a product code was found and msiexec /x exited with 0. Both commands
     * run without elevation.
     */
    override suspend fun uninstall(progress: MutableState<String>):Boolean {
        return withContext(Dispatchers.IO) {
                progress.value = "Collecting Data"
                // look up the product code of the installed agent via powershell
                val cmdGetId = listOf("powershell.exe","-NoProfile","-Command","\"Get-WmiObject Win32_Product | Where-Object { \$_.Name -match 'Nessus Agent' } | Format-Table IdentifyingNumber, Name\"")
                val (getIdCode, getIdMsg) = commandExecutor.runUnprivilegedCmd(cmdGetId)

                if (getIdCode != 0) {
                    log.error("could not get list of installed apps")
                    progress.value = "Error: could net get installed app"
                    return@withContext false
                }
                // On a line like "{ABC-123}  Nessus Agent (x64)", this captures ABC-123. Only the
                // first matching product is removed.
                val pattern = """^\s*\{(?<prid>\S+)}\s+(Nessus Agent).*$""".toRegex(RegexOption.MULTILINE)
                val match = pattern.find(getIdMsg)
                if (match == null) {
                    progress.value = "Error: could not extract ID"
                    return@withContext false
                }
                val id = match.groups["prid"]?.value ?: ""


                // Uninstall the nessus agent
                val cmdUninstall = mutableListOf("msiexec.exe", "/x")
                // The braces dropped by the regex are added back inside quotes, giving
                // "{ABC-123}"; /qr runs msiexec with reduced UI.
                cmdUninstall.add("\"{$id}\"")
                cmdUninstall.add("/qr")
                val (exitCode, _) = commandExecutor.runUnprivilegedCmd(cmdUninstall)
                if (exitCode != 0) {
                    log.error("could not uninstall nessus agent: $exitCode")
                    progress.value = "Error: could not uninstall"
                    return@withContext false
                }
                log.info("nessus agent uninstalled")
                progress.value = "Successfully uninstalled"
                return@withContext true
            }
    }

}
