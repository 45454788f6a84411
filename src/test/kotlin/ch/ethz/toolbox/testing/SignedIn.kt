package ch.ethz.toolbox.testing

import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalUpdaterTask
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.ClientRegistrationReady
import ch.ethz.toolbox.event.UserLoggedIn
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStatusUpdaterTask
import ch.ethz.toolbox.registration.RegistrationUpdaterTask
import java.io.File
import org.koin.core.Koin

/**
 * Signs the seed's test user in through the browser stand-in and registers this client anew, with
 * the tasks that follow a sign-in run directly (LoginTest signs in through the login screen's model,
 * with the program's tasks and window), and loads its certificates. Returns the client id the backend gave.
 */
suspend fun Koin.signInAndRegister(): Long {
    get<AuthenticationStore>().login(get<LoginService>().login()!!)
    get<ClientIdStore>().clientId.delete()
    get<ClientLocalUpdaterTask>().invokeDebounced(UserLoggedIn)
    get<RegistrationUpdaterTask>().invokeDebounced(ClientRegistrationReady)
    get<CertificateStatusUpdaterTask>().invokeDebounced(UserLoggedIn)
    return get<ClientIdStore>().clientId.get()!!.clientId
}

/** The nmcli stand-in (stubs/bin, on the tests' PATH): runs it and returns its output. */
fun nmcli(vararg args: String): String =
    ProcessBuilder("nmcli", *args).redirectErrorStream(true).start().let { p -> p.inputStream.bufferedReader().readText().also { p.waitFor() } }

/** Empties the nmcli stand-in's state (its devices come back from this machine's interfaces). */
fun resetNetworkManager(): File =
    File(System.getenv("XDG_DATA_HOME"), "nmcli-standin").apply { deleteRecursively() }
