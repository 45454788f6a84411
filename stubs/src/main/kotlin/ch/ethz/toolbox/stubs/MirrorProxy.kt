// Stand-in for the fixed outside hosts the toolbox names in its code (the address check, the
// certificate and software mirrors). The program is pointed at it by the JVM's standard proxy
// settings (https.proxyHost/https.proxyPort, see README): it answers CONNECT for any host with a
// TLS certificate of the stand-ins' test CA (trusted through the trust store it writes) and serves
// the address check, the test CA as the RADIUS CA, and the files under stubs/mirror/<host>/<path>.
package ch.ethz.toolbox.stubs

import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import org.slf4j.LoggerFactory

/** [publicAddress]: the address the address check answers, where it is not this machine's own (a device on campus). */
class MirrorProxy(private val ca: TestCa, stateDir: Path, private val publicAddress: String? = null) {

    private val log = LoggerFactory.getLogger("mirror stand-in")
    private val files: Path = Paths.get(System.getenv("STANDIN_MIRROR") ?: "stubs/mirror")

    /** The JDK's trusted certificates plus the test CA: the program's -Djavax.net.ssl.trustStore. */
    val trustStore: Path = stateDir.resolve("truststore.p12").also { file ->
        val jdk = KeyStore.getInstance(KeyStore.getDefaultType())
        Files.newInputStream(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts")).use { jdk.load(it, "changeit".toCharArray()) }
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        jdk.aliases().toList().forEach { store.setCertificateEntry(it, jdk.getCertificate(it)) }
        store.setCertificateEntry("stand-in-test-ca", ca.certificate)
        Files.newOutputStream(file).use { store.store(it, "changeit".toCharArray()) }
    }

    fun start(port: Int) {
        val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true, name = "mirror-proxy") {
            while (true) {
                val socket = server.accept()
                thread(isDaemon = true) { runCatching { socket.use(::proxy) }.onFailure { log.warn("proxy connection failed: {}", it.toString()) } }
            }
        }
        log.info("mirror stand-in proxy on localhost:{}, trust store {}", port, trustStore)
    }

    private fun readHead(input: InputStream): List<String> {
        val lines = mutableListOf<String>()
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) break
            if (c == '\n'.code) {
                val text = line.toString().trimEnd('\r')
                if (text.isEmpty()) break
                lines += text
                line.clear()
            } else line.append(c.toChar())
        }
        return lines
    }

    private fun proxy(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val head = readHead(input)
        val (method, target) = head.firstOrNull()?.split(' ')?.let { it[0] to it[1] } ?: return
        if (method == "CONNECT") {
            val host = target.substringBefore(':')
            socket.getOutputStream().apply { write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray()); flush() }
            val context = SSLContext.getInstance("TLS")
            val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keys.init(ca.serverKeyStore(host), ca.keyPassword)
            context.init(keys.keyManagers, null, null)
            val tls = context.socketFactory.createSocket(socket, input, true) as SSLSocket
            tls.useClientMode = false
            tls.use {
                val tlsInput = BufferedInputStream(it.inputStream)
                val request = readHead(tlsInput).firstOrNull() ?: return
                answer(host, request.split(' ')[1], it.outputStream)
            }
        } else {
            val url = java.net.URI(target)
            answer(url.host, url.rawPath, socket.getOutputStream())
        }
    }

    /** This machine's own address as a host outside would see it: its first non-loopback IPv4 address. */
    private fun ownAddress(): String = NetworkInterface.networkInterfaces().toList()
        .filter { it.isUp && !it.isLoopback }
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { it is Inet4Address }?.hostAddress ?: InetAddress.getLoopbackAddress().hostAddress

    private fun answer(host: String, path: String, out: OutputStream) {
        log.info("GET https://{}{}", host, path)
        val file = files.resolve(host).resolve(path.trimStart('/')).normalize()
        val body: ByteArray? = when {
            path.endsWith("/myip") -> (publicAddress ?: ownAddress()).toByteArray()
            path.contains("/mirror/radius/") && path.endsWith(".pem") -> ca.pem(ca.certificate).toByteArray()
            file.startsWith(files) && Files.isRegularFile(file) -> Files.readAllBytes(file)
            else -> null
        }
        val status = if (body == null) "404 Not Found" else "200 OK"
        val bytes = body ?: "not found".toByteArray()
        out.write("HTTP/1.1 $status\r\nContent-Length: ${bytes.size}\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n".toByteArray())
        out.write(bytes)
        out.flush()
    }
}
