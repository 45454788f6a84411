package ch.ethz.toolbox.device.linux

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.NessusAgentVersion
import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.VpnProfile
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.CertificateFile
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSystemUuidRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.ImportRootCertificatesRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallCiscoSecureClientRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.LinkNessusAgentRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardResponse
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest
import ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineStub
import ch.ethz.toolbox.device.UnsupportedFeatureException

import io.grpc.ManagedChannel
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.netty.NettyChannelBuilder
import io.netty.channel.epoll.EpollDomainSocketChannel
import io.netty.channel.epoll.EpollEventLoopGroup
import io.netty.channel.unix.DomainSocketAddress

import java.util.concurrent.TimeUnit

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * gRPC client for the Linux privileged helper Unix domain socket server.
 *
 * Creates a [ManagedChannel] over `unix:///var/run/eth-toolbox-pm.sock` using
 * Netty + [EpollDomainSocketChannel]. [shutdown] must be called to release
 * resources when no longer needed.
 *
 * ## gRPC error mapping
 *
 * All RPC methods translate [StatusException] into domain exceptions:
 * - `PERMISSION_DENIED`  → [IllegalStateException]
 * - `UNIMPLEMENTED` / `NOT_FOUND` → [UnsupportedFeatureException]
 * - `INVALID_ARGUMENT`   → [IllegalArgumentException]
 * - `UNAVAILABLE` (e.g. service absent) → [IllegalStateException]
 * - `INTERNAL`           → [RuntimeException]
 * - anything else        → [RuntimeException]
 */
class LinuxPrivilegedHelperClient {
    /**
     * Logger is keyed by the runtime class, so a subclass logs under its own name.
     */
    val log: Logger = LoggerFactory.getLogger(this::class.java)

    private val channel: ManagedChannel
    private val client: LinuxPrivilegedHelperServiceCoroutineStub
    private val eventLoopGroup: EpollEventLoopGroup

    init {
        log.debug("Initializing Linux privileged helper client")
        val installer = LinuxPrivilegedHelperInstaller()
        // Runs before the channel is built, so if it throws, construction fails and no channel or
        // event loop group is ever created.
        installer.ensureServiceRunning()
        // Epoll transport is Linux-native; the event loop group and channel type must both be
        // Epoll variants or Netty rejects the combination.
        eventLoopGroup = EpollEventLoopGroup()
        channel = NettyChannelBuilder
            .forAddress(DomainSocketAddress("/var/run/eth-toolbox-pm.sock"))
            .eventLoopGroup(eventLoopGroup)
            .channelType(EpollDomainSocketChannel::class.java)
            .usePlaintext()
            .build()
        client = LinuxPrivilegedHelperServiceCoroutineStub(channel)
    }

    /**
     * Read the product serial number from the Linux system.
     *
     * @return the product serial number string.
     */
    suspend fun getSerialNumber(): String {
        return try {
            // The request has no fields, so the shared default instance is sent instead of
            // building a new message.
            client.getSerialNumber(GetSerialNumberRequest.getDefaultInstance()).serialNumber
        } catch (e: StatusException) {
            // Only StatusException is translated; any other exception, including coroutine
            // cancellation, propagates unchanged.
            throw mapGrpcError(e, "GetSerialNumber")
        }
    }

    /**
     * Start a WireGuard connection.
     *
     * @param req request describing the connection to start.
     * @return the helper's response.
     */
    suspend fun startWireguard(req: StartWireguardRequest): StartWireguardResponse {
        return try {
            client.startWireguard(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "StartWireguard")
        }
    }

    /**
     * Stop a WireGuard connection.
     *
     * @param req request identifying the connection to stop.
     */
    suspend fun stopWireguard(req: StopWireguardRequest) {
        try {
            // The response carries nothing used here and is discarded; success is signalled only
            // by the absence of an exception.
            client.stopWireguard(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "StopWireguard")
        }
    }

    /**
     * Query the status of a WireGuard connection.
     *
     * @param req request identifying the connection to query.
     * @return the helper's status response.
     */
    suspend fun statusWireguard(req: StatusWireguardRequest): StatusWireguardResponse {
        return try {
            client.statusWireguard(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "StatusWireguard")
        }
    }

    /**
     * Read the system UUID from the Linux system.
     *
     * @return the system UUID string.
     */
    suspend fun getSystemUuid(): String {
        return try {
            client.getSystemUuid(GetSystemUuidRequest.getDefaultInstance()).uuid
        } catch (e: StatusException) {
            throw mapGrpcError(e, "GetSystemUuid")
        }
    }

    /**
     * Read the Nessus Agent UUID from the local agent.
     *
     * @return the agent UUID string.
     */
    suspend fun getNessusAgentUuid(): String {
        return try {
            client.getNessusAgentUuid(GetNessusAgentUuidRequest.getDefaultInstance()).uuid
        } catch (e: StatusException) {
            throw mapGrpcError(e, "GetNessusAgentUuid")
        }
    }

    /**
     * Read the Nessus Agent version from the local agent.
     *
     * @return the agent's [NessusAgentVersion].
     */
    suspend fun getNessusAgentVersion(): NessusAgentVersion {
        return try {
            client.getNessusAgentVersion(GetNessusAgentVersionRequest.getDefaultInstance()).version
        } catch (e: StatusException) {
            throw mapGrpcError(e, "GetNessusAgentVersion")
        }
    }

    /**
     * Install a Nessus Agent package.
     *
     * @param packagePath path of the package file on the host.
     */
    suspend fun installNessusAgentPackage(packagePath: String) {
        try {
            client.installNessusAgentPackage(
                InstallNessusAgentPackageRequest.newBuilder()
                    .setPackagePath(packagePath)
                    .build()
            )
        } catch (e: StatusException) {
            throw mapGrpcError(e, "InstallNessusAgentPackage")
        }
    }

    /**
     * Link the Nessus Agent to a Nessus manager.
     *
     * @param linkingKey the agent linking key.
     * @param group the agent group name.
     * @param host the Nessus manager hostname.
     * @param port the Nessus manager port (default 8834).
     */
    suspend fun linkNessusAgent(linkingKey: String, group: String, host: String, port: Int = 8834) {
        // Port defaults to 8834 when the caller omits it; the value is passed through without
        // range checks.
        try {
            client.linkNessusAgent(
                LinkNessusAgentRequest.newBuilder()
                    .setLinkingKey(linkingKey)
                    .setGroup(group)
                    .setHost(host)
                    .setPort(port)
                    .build()
            )
        } catch (e: StatusException) {
            throw mapGrpcError(e, "LinkNessusAgent")
        }
    }

    /**
     * Uninstall the Nessus Agent.
     */
    suspend fun uninstallNessusAgent() {
        try {
            client.uninstallNessusAgent(UninstallNessusAgentRequest.getDefaultInstance())
        } catch (e: StatusException) {
            throw mapGrpcError(e, "UninstallNessusAgent")
        }
    }

    /**
     * Install Cisco Secure Client.
     *
     * @param installerPath path of the installer on the host.
     */
    suspend fun installCiscoSecureClient(installerPath: String) {
        try {
            client.installCiscoSecureClient(
                InstallCiscoSecureClientRequest.newBuilder()
                    .setInstallerPath(installerPath)
                    .build()
            )
        } catch (e: StatusException) {
            throw mapGrpcError(e, "InstallCiscoSecureClient")
        }
    }

    /**
     * Install a VPN profile.
     *
     * @param tungroup the VPN tunnel group.
     * @param content the profile content.
     */
    suspend fun installVpnProfile(tungroup: String, content: String) {
        try {
            client.installVpnProfile(
                InstallVpnProfileRequest.newBuilder()
                    .setProfile(
                        VpnProfile.newBuilder()
                            .setTungroup(tungroup)
                            .setContent(content)
                            .build()
                    )
                    .build()
            )
        } catch (e: StatusException) {
            throw mapGrpcError(e, "InstallVpnProfile")
        }
    }

    /**
     * Install a toolbox update package.
     *
     * @param packagePath path of the update package on the host.
     */
    suspend fun installToolboxUpdate(packagePath: String) {
        try {
            client.installToolboxUpdate(
                InstallToolboxUpdateRequest.newBuilder()
                    .setPackagePath(packagePath)
                    .build()
            )
        } catch (e: StatusException) {
            throw mapGrpcError(e, "InstallToolboxUpdate")
        }
    }

    /**
     * Import root certificates.
     *
     * @param certificates list of (fileName, pemContent) pairs.
     */
    suspend fun importRootCertificates(certificates: List<Pair<String, String>>) {
        try {
            // Built inside the try, but only gRPC status errors are caught, so failures while
            // building the message are not mapped.
            val builder = ImportRootCertificatesRequest.newBuilder()
            // An empty list still sends a request, just with no certificate entries; list order is
            // kept as given.
            builder.addAllCertificates(
                certificates.map { (fileName, pemContent) ->
                    CertificateFile.newBuilder()
                        .setFileName(fileName)
                        .setPemContent(pemContent)
                        .build()
                }
            )
            // Pairs are read as (fileName, pemContent); swapping them compiles fine, because both
            // are strings.
            client.importRootCertificates(builder.build())
        } catch (e: StatusException) {
            throw mapGrpcError(e, "ImportRootCertificates")
        }
    }

    /**
     * Shut down the channel and release resources.
     */
    fun shutdown() {
        // Blocks the calling thread for up to 5 seconds; the boolean from awaitTermination is not
        // checked, so returning does not prove the channel has terminated.
        channel.shutdown().awaitTermination(5, TimeUnit.SECONDS)
        eventLoopGroup.shutdownGracefully()
    }

    /**
     * Translate a [StatusException] to an appropriate domain exception.
     */
    private fun mapGrpcError(e: StatusException, rpc: String): Exception {
        // Prefers the gRPC status description, then the exception message, so the text is never
        // null; e.g. a denied GetSerialNumber becomes "GetSerialNumber: permission denied —
        // <desc>".
        val desc = e.status.description ?: e.message ?: "unknown error"
        // Codes not listed, such as DEADLINE_EXCEEDED or CANCELLED, fall to the generic
        // RuntimeException with the code embedded in the text.
        return when (e.status.code) {
            Status.Code.PERMISSION_DENIED ->
                IllegalStateException("$rpc: permission denied — $desc")
            // NOT_FOUND is grouped with UNIMPLEMENTED, so a missing resource on the helper side
            // surfaces as an unsupported feature, not as a plain failure.
            Status.Code.UNIMPLEMENTED, Status.Code.NOT_FOUND ->
                UnsupportedFeatureException(message = "$rpc: $desc")
            Status.Code.INVALID_ARGUMENT ->
                IllegalArgumentException("$rpc: invalid argument — $desc")
            // UNAVAILABLE is what the channel reports when nothing is listening on the socket,
            // hence the hint about the service in the message.
            Status.Code.UNAVAILABLE ->
                IllegalStateException("$rpc: privileged helper unavailable — is eth-toolbox-pm running? ($desc)")
            Status.Code.INTERNAL ->
                RuntimeException("$rpc: internal helper error — $desc")
            else ->
                RuntimeException("$rpc failed [${e.status.code}]: $desc")
        }
    }
}
