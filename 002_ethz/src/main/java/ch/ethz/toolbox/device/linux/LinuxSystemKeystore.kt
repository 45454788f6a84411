/*
 * Saves and looks up passwords with the `secret-tool` command, keyed by the service and account
 * attributes. Both public methods delegate to the GNOME keyring variants, and each variant starts
 * one process and waits for it to exit.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.SystemKeystore
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LinuxSystemKeystore : SystemKeystore {
    val log: Logger = LoggerFactory.getLogger(this.javaClass)

    override fun storePassword(serviceName: String, accountName: String, password: String): Boolean {
        //TODO - add multiple implementations for different Linux DEs
        return storePasswordGnomeKeyring(serviceName, accountName, password)
    }

    override fun retrievePassword(serviceName: String, accountName: String): String? {
        //TODO - add multiple implementations for different Linux DEs
        return retrievePasswordGnomeKeyring(serviceName, accountName)
    }

    private fun storePasswordGnomeKeyring(serviceName: String, accountName: String, password: String): Boolean {
        val cmd = listOf(
            "secret-tool",
            "store",
            "--label=$serviceName",
            "service",
            serviceName,
            "account",
            accountName
        )
        val process = ProcessBuilder(cmd).start()
        // The password goes to stdin instead of being an argument, and closing the writer ends
        // stdin so `secret-tool` can finish reading before `waitFor` blocks.
        OutputStreamWriter(process.outputStream).use {
            it.write(password) // write to stdin of the process
            it.flush()
        }
        val resultCode = process.waitFor()
        if (resultCode != 0) {
            log.error("could not save password: $resultCode")
        }
        return resultCode == 0
    }

    private fun retrievePasswordGnomeKeyring(serviceName: String, accountName: String): String? {
        val cmd = listOf(
            "secret-tool",
            "lookup",
            "service",
            serviceName,
            "account",
            accountName
        )
        val process = ProcessBuilder(cmd).start()
        // Only the first line of stdout is taken as the password, so a stored secret that contains
        // a newline comes back cut off.
        val password = BufferedReader(
            InputStreamReader(process.inputStream)
        ).use { it.readLine() }
        process.waitFor()
        process.outputStream.close()
        process.errorStream.close()
        // No output and an empty first line both yield null, and the exit code from `waitFor` is
        // not consulted.
        if (password.isNullOrEmpty()) {
            log.error("could not retrieve password: $password")
            return null
        }
        return password
    }
}
