/*
 * Wraps the helper daemon's gRPC service for the rest of the app. Construction first asks an
 * installer to make sure the daemon is registered, then opens a plaintext channel to a local Unix
 * domain socket using Netty's kqueue transport. Each RPC method builds a protobuf request or takes
 * a ready-made one and awaits the coroutine stub. Any StatusException is turned into an ordinary
 * exception by mapGrpcError, tagged with the RPC name. Every call shares one channel and one event
 * loop group, and only shutdown releases them.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.MacOSPrivilegedHelperServiceGrpcKt
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos
import ch.ethz.toolbox.device.ManagedByOrganizationException
import io.grpc.ManagedChannel
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.netty.NettyChannelBuilder
import io.netty.channel.kqueue.KQueueDomainSocketChannel
import io.netty.channel.kqueue.KQueueEventLoopGroup
import io.netty.channel.unix.DomainSocketAddress
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

/**
 * gRPC client that talks to the eth-toolbox-pm macOS privileged helper daemon
 * over a Unix domain socket.  All methods are suspending and map gRPC errors to
 * plain Kotlin/Java exceptions.
 */
class MacOsPrivilegedHelperClient {

    val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Built once in init and shared by every RPC; it is closed only by shutdown.
     */
    private val channel: ManagedChannel
    private val client: MacOSPrivilegedHelperServiceGrpcKt.MacOSPrivilegedHelperServiceCoroutineStub
    /**
     * Owned by this client and kept as a field so that shutdown can stop its threads after the
     * channel has closed.
     */
    private val eventLoopGroup: KQueueEventLoopGroup

    init {
        log.debug("Initializing privileged helper client")
        // Runs before the channel is built, so the daemon is registered before any RPC is
        // attempted. If it throws, construction fails and no channel or event loop is created.
        MacOsPrivilegedHelperInstaller().ensureDaemonRegistered()
        // Netty reaches Unix domain sockets on macOS through its native kqueue transport, so the
        // event loop group and the channel type below must both be the kqueue variants.
        eventLoopGroup = KQueueEventLoopGroup()
        // Plaintext is used because traffic stays on a local socket file rather than a network
        // port. Building the channel does not connect; gRPC connects on the first call.
        channel = NettyChannelBuilder.forAddress(DomainSocketAddress("/var/run/eth-toolbox-pm.sock"))
            .eventLoopGroup(eventLoopGroup)
            .channelType(KQueueDomainSocketChannel::class.java)
            .usePlaintext()
            .build()
        // The coroutine stub suspends instead of blocking a thread. A non-OK reply arrives as a
        // StatusException, which is why every method below catches exactly that type.
        client = MacOSPrivilegedHelperServiceGrpcKt.MacOSPrivilegedHelperServiceCoroutineStub(channel)
    }

    // -------------------------------------------------------------------------
    // Autostart
    // -------------------------------------------------------------------------

    suspend fun setAutostart(enabled: Boolean) {
        val req = Macos.SetAutostartRequest.newBuilder().setEnabled(enabled).build()
        // Only StatusException is caught, so cancellation and other exceptions pass through
        // unchanged.
        try {
            client.setAutostart(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "SetAutostart")
        }
    }

    // -------------------------------------------------------------------------
    // Network profiles
    // -------------------------------------------------------------------------

    suspend fun removeNetworkProfile(identifier: String) {
        val req = Macos.RemoveNetworkProfileRequest.newBuilder().setIdentifier(identifier).build()
        try {
            client.removeNetworkProfile(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "RemoveNetworkProfile")
        }
    }

    // -------------------------------------------------------------------------
    // Wireguard
    // -------------------------------------------------------------------------

    suspend fun startWireguard(req: Macos.StartWireguardRequest): Macos.StartWireguardResponse {
        // The try is used as an expression, so a successful reply is returned directly and a
        // failure leaves through the mapped throw.
        return try {
            client.startWireguard(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "StartWireguard")
        }
    }

    suspend fun stopWireguard(req: Macos.StopWireguardRequest) {
        try {
            client.stopWireguard(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "StopWireguard")
        }
    }

    suspend fun statusWireguard(req: Macos.StatusWireguardRequest): Macos.StatusWireguardResponse {
        return try {
            client.statusWireguard(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "StatusWireguard")
        }
    }

    // -------------------------------------------------------------------------
    // Certificates
    // -------------------------------------------------------------------------

    suspend fun deleteCertificate(sha1Hash: String) {
        val req = Macos.DeleteCertificateRequest.newBuilder().setSha1Hash(sha1Hash).build()
        try {
            client.deleteCertificate(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "DeleteCertificate")
        }
    }

    // -------------------------------------------------------------------------
    // Query
    // -------------------------------------------------------------------------

    suspend fun listWireguardTunnels(): Macos.ListWireguardTunnelsResponse {
        return try {
            // The request has no fields to set, so the shared default instance is sent.
            client.listWireguardTunnels(Macos.ListWireguardTunnelsRequest.getDefaultInstance())
        } catch (e: StatusException) {
            throw mapGrpcError(e, "ListWireguardTunnels")
        }
    }

    suspend fun getNessusAgentUuid(): String {
        return try {
            // Only the uuid field is handed back; the rest of the response is dropped.
            client.getNessusAgentUuid(Macos.GetNessusAgentUuidRequest.getDefaultInstance()).uuid
        } catch (e: StatusException) {
            throw mapGrpcError(e, "GetNessusAgentUuid")
        }
    }

    // -------------------------------------------------------------------------
    // Nessus Agent
    // -------------------------------------------------------------------------

    suspend fun installNessusAgentPackage(pkgPath: String) {
        val req = Macos.InstallNessusAgentPackageRequest.newBuilder().setPkgPath(pkgPath).build()
        try {
            client.installNessusAgentPackage(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "InstallNessusAgentPackage")
        }
    }

    /**
     * The port defaults to 8834 when the caller gives only the key, group and host.
     */
    suspend fun linkNessusAgent(
        linkingKey: String, group: String, host: String, port: Int = 8834
    ) {
        val req = Macos.LinkNessusAgentRequest.newBuilder()
            .setLinkingKey(linkingKey)
            .setGroup(group)
            .setHost(host)
            .setPort(port)
            .build()
        try {
            client.linkNessusAgent(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "LinkNessusAgent")
        }
    }

    suspend fun uninstallNessusAgent() {
        try {
            client.uninstallNessusAgent(Macos.UninstallNessusAgentRequest.getDefaultInstance())
        } catch (e: StatusException) {
            throw mapGrpcError(e, "UninstallNessusAgent")
        }
    }

    // -------------------------------------------------------------------------
    // SAM Agent
    // -------------------------------------------------------------------------

    suspend fun uninstallSamAgent() {
        try {
            client.uninstallSamAgent(Macos.UninstallSamAgentRequest.getDefaultInstance())
        } catch (e: StatusException) {
            throw mapGrpcError(e, "UninstallSamAgent")
        }
    }

    // -------------------------------------------------------------------------
    // Cisco Secure Client
    // -------------------------------------------------------------------------

    suspend fun installCiscoSecureClientPkg(mountDir: String) {
        val req = Macos.InstallCiscoSecureClientPkgRequest.newBuilder()
            .setMountDir(mountDir)
            .build()
        try {
            client.installCiscoSecureClientPkg(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "InstallCiscoSecureClientPkg")
        }
    }

    // -------------------------------------------------------------------------
    // VPN
    // -------------------------------------------------------------------------

    suspend fun installVpnProfile(tungroup: String, content: String) {
        val profile = Common.VpnProfile.newBuilder()
            .setTungroup(tungroup)
            .setContent(content)
            .build()
        // The tunnel group and profile content travel nested in a common VpnProfile message rather
        // than as top-level request fields.
        val req = Macos.InstallVpnProfileRequest.newBuilder().setProfile(profile).build()
        try {
            client.installVpnProfile(req)
        } catch (e: StatusException) {
            throw mapGrpcError(e, "InstallVpnProfile")
        }
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    fun shutdown() {
        // The channel is closed first because it runs on the event loop's threads.
        // awaitTermination waits at most 5 seconds, and its result is not checked, so shutdown
        // continues either way.
        channel.shutdown().awaitTermination(5, TimeUnit.SECONDS)
        // shutdownGracefully returns a future that is not awaited, so this method can return while
        // loop threads are still stopping.
        eventLoopGroup.shutdownGracefully()
    }

    // -------------------------------------------------------------------------
    // Error mapping
    // -------------------------------------------------------------------------

    private fun mapGrpcError(e: StatusException, rpc: String): Exception {
        // The server's status description is preferred, then the exception message, then a fixed
        // text. For example, a status with no description still yields the exception's own
        // message.
        val desc = e.status.description ?: e.message ?: "unknown error"
        // The RPC name is prefixed to every message so that callers can tell which helper call
        // failed.
        return when (e.status.code) {
            Status.Code.PERMISSION_DENIED -> {
                // A PERMISSION_DENIED whose description begins with MANAGED_BY_ORGANIZATION
                // becomes the dedicated exception. Any other denial, such as a description of "not
                // allowed", becomes an IllegalStateException.
                if (desc.startsWith("MANAGED_BY_ORGANIZATION"))
                    ManagedByOrganizationException("$rpc: managed by your organization — $desc")
                else
                    IllegalStateException("$rpc: permission denied — $desc")
            }
            Status.Code.FAILED_PRECONDITION ->
                IllegalStateException("$rpc: precondition failed — $desc")
            Status.Code.INVALID_ARGUMENT ->
                IllegalArgumentException("$rpc: invalid argument — $desc")
            // NOT_FOUND maps to java.util.NoSuchElementException, which the explicit import
            // selects over Kotlin's alias.
            Status.Code.NOT_FOUND ->
                NoSuchElementException("$rpc: not found — $desc")
            // UNAVAILABLE usually means the socket could not be reached, so the message suggests
            // checking that the daemon is running.
            Status.Code.UNAVAILABLE ->
                IllegalStateException("$rpc: privileged helper unavailable — is eth-toolbox-pm running? ($desc)")
            // Any code not listed falls to the else branch, which embeds the code name. For
            // example, a DEADLINE_EXCEEDED from StopWireguard reads "StopWireguard failed
            // [DEADLINE_EXCEEDED]: …".
            Status.Code.INTERNAL ->
                RuntimeException("$rpc: internal helper error — $desc")
            else ->
                RuntimeException("$rpc failed [${e.status.code}]: $desc")
        }
    }
}
