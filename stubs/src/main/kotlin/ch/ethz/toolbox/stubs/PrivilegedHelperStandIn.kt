// Stand-in for the privileged helper (the root service the Linux program talks to over gRPC on a
// Unix socket). It answers the machine facts from this machine (DMI files, machine id) and does the
// installs by writing the files where the program then looks for them. WireGuard stays
// unimplemented on Linux, as the program expects.
package ch.ethz.toolbox.stubs

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpcKt
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.netty.NettyServerBuilder
import io.netty.channel.epoll.EpollEventLoopGroup
import io.netty.channel.epoll.EpollServerDomainSocketChannel
import io.netty.channel.unix.DomainSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.PosixFilePermissions
import org.slf4j.LoggerFactory

/**
 * Serves the helper's gRPC calls on a Unix socket, taking the serial number and system UUID from
 * this machine's DMI files or its machine id, and performing installs only as file writes. The
 * update package is only copied into the state folder. The agent package is never run: its version
 * is the first x.y.z in its file name, and a random UUID is stored with it. Linking only records
 * host:port and group in a properties file, which uninstall deletes.
 */
class PrivilegedHelperStandIn(private val stateDir: Path) :
    LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase() {

    private val log = LoggerFactory.getLogger("privileged helper stand-in")
    private val nessus: Path = stateDir.resolve("nessus-agent.properties")

    fun start(socket: String) {
        Files.deleteIfExists(Paths.get(socket))
        NettyServerBuilder.forAddress(DomainSocketAddress(socket))
            .channelType(EpollServerDomainSocketChannel::class.java)
            .bossEventLoopGroup(EpollEventLoopGroup(1))
            .workerEventLoopGroup(EpollEventLoopGroup(2))
            .addService(this)
            .build()
            .start()
        Files.setPosixFilePermissions(Paths.get(socket), PosixFilePermissions.fromString("rw-rw-rw-"))
        log.info("privileged helper stand-in on {}", socket)
    }

    private fun firstFile(vararg paths: String): String? =
        paths.map(Paths::get).firstOrNull { Files.isReadable(it) }?.let { Files.readString(it).trim() }?.takeIf { it.isNotBlank() }

    private fun notFound(what: String): Nothing = throw StatusException(Status.NOT_FOUND.withDescription(what))

    override suspend fun getSerialNumber(request: Linux.GetSerialNumberRequest): Linux.GetSerialNumberResponse {
        val serial = firstFile("/sys/class/dmi/id/product_serial", "/sys/class/dmi/id/board_serial") ?: notFound("no serial number in DMI")
        return Linux.GetSerialNumberResponse.newBuilder().setSerialNumber(serial).build()
    }

    override suspend fun getSystemUuid(request: Linux.GetSystemUuidRequest): Linux.GetSystemUuidResponse {
        val uuid = firstFile("/sys/class/dmi/id/product_uuid")
            ?: firstFile("/etc/machine-id", "/var/lib/dbus/machine-id")?.let {
                "${it.substring(0, 8)}-${it.substring(8, 12)}-${it.substring(12, 16)}-${it.substring(16, 20)}-${it.substring(20)}"
            } ?: notFound("no system uuid")
        return Linux.GetSystemUuidResponse.newBuilder().setUuid(uuid).build()
    }

    override suspend fun installVpnProfile(request: Linux.InstallVpnProfileRequest): Linux.InstallVpnProfileResponse {
        val dir = Paths.get("/opt/cisco/secureclient/vpn/profile")
        Files.createDirectories(dir)
        Files.writeString(dir.resolve("${request.profile.tungroup}.xml"), request.profile.content)
        log.info("installed VPN profile {}", request.profile.tungroup)
        return Linux.InstallVpnProfileResponse.getDefaultInstance()
    }

    override suspend fun installCiscoSecureClient(request: Linux.InstallCiscoSecureClientRequest): Linux.InstallCiscoSecureClientResponse {
        // The installer is a shell script, as the client's Linux installers are.
        val process = ProcessBuilder("sh", request.installerPath).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        if (process.waitFor() != 0) throw StatusException(Status.INTERNAL.withDescription("installer failed: $output"))
        log.info("installed the VPN client from {}", request.installerPath)
        return Linux.InstallCiscoSecureClientResponse.getDefaultInstance()
    }

    override suspend fun installToolboxUpdate(request: Linux.InstallToolboxUpdateRequest): Linux.InstallToolboxUpdateResponse {
        val source = Paths.get(request.packagePath)
        if (!Files.isRegularFile(source)) throw StatusException(Status.INVALID_ARGUMENT.withDescription("no package at $source"))
        val dir = Files.createDirectories(stateDir.resolve("installed-updates"))
        Files.copy(source, dir.resolve(source.fileName), StandardCopyOption.REPLACE_EXISTING)
        log.info("installed toolbox update {}", source)
        return Linux.InstallToolboxUpdateResponse.getDefaultInstance()
    }

    override suspend fun importRootCertificates(request: Linux.ImportRootCertificatesRequest): Linux.ImportRootCertificatesResponse {
        val dir = Paths.get("/usr/local/share/ca-certificates")
        Files.createDirectories(dir)
        request.certificatesList.forEach { Files.writeString(dir.resolve("${it.fileName}.crt"), it.pemContent) }
        log.info("imported root certificates {}", request.certificatesList.map { it.fileName })
        return Linux.ImportRootCertificatesResponse.getDefaultInstance()
    }

    private fun nessusState(): Map<String, String> =
        if (Files.exists(nessus)) Files.readAllLines(nessus).filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') } else emptyMap()

    private fun saveNessus(state: Map<String, String>) = Files.write(nessus, state.map { "${it.key}=${it.value}" })

    override suspend fun getNessusAgentUuid(request: Linux.GetNessusAgentUuidRequest): Linux.GetNessusAgentUuidResponse =
        Linux.GetNessusAgentUuidResponse.newBuilder().setUuid(nessusState()["uuid"] ?: notFound("no Nessus agent installed")).build()

    override suspend fun getNessusAgentVersion(request: Linux.GetNessusAgentVersionRequest): Linux.GetNessusAgentVersionResponse {
        val parts = (nessusState()["version"] ?: notFound("no Nessus agent installed")).split('.').map { it.toIntOrNull() ?: 0 }
        val version = Common.NessusAgentVersion.newBuilder().setMajor(parts.getOrElse(0) { 0 }).setMinor(parts.getOrElse(1) { 0 }).setPatch(parts.getOrElse(2) { 0 })
        return Linux.GetNessusAgentVersionResponse.newBuilder().setVersion(version).build()
    }

    override suspend fun installNessusAgentPackage(request: Linux.InstallNessusAgentPackageRequest): Linux.InstallNessusAgentPackageResponse {
        val name = Paths.get(request.packagePath).fileName.toString()
        val version = Regex("(\\d+\\.\\d+\\.\\d+)").find(name)?.value ?: throw StatusException(Status.INVALID_ARGUMENT.withDescription("not a Nessus agent package: $name"))
        saveNessus(mapOf("uuid" to java.util.UUID.randomUUID().toString(), "version" to version))
        return Linux.InstallNessusAgentPackageResponse.getDefaultInstance()
    }

    override suspend fun linkNessusAgent(request: Linux.LinkNessusAgentRequest): Linux.LinkNessusAgentResponse {
        val state = nessusState().takeIf { it.isNotEmpty() } ?: notFound("no Nessus agent installed")
        saveNessus(state + mapOf("linkedTo" to "${request.host}:${request.port}", "group" to request.group))
        return Linux.LinkNessusAgentResponse.getDefaultInstance()
    }

    override suspend fun uninstallNessusAgent(request: Linux.UninstallNessusAgentRequest): Linux.UninstallNessusAgentResponse {
        Files.deleteIfExists(nessus)
        return Linux.UninstallNessusAgentResponse.getDefaultInstance()
    }
}
