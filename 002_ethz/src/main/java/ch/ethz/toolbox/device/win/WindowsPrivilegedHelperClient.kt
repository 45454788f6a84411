package ch.ethz.toolbox.device.win

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common
import ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows
import ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.WindowsPrivilegedHelperServiceGrpcKt
import ch.ethz.toolbox.device.ManagedByOrganizationException
import io.grpc.ManagedChannel
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.netty.NettyChannelBuilder
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

/**
 * Each RPC wrapper converts StatusException through mapGrpcError. Other exceptions,
 * including coroutine cancellation, propagate unchanged.
 */
class WindowsPrivilegedHelperClient {
    /**
     * Declared before channel on purpose: property initializers run in declaration order, and the
     * channel initializer logs, so moving this below it would leave log null there.
     */
    val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Runs inside the constructor, so creating the client blocks on the service check, and any
     * exception thrown by it comes out of the constructor.
     */
    private val channel: ManagedChannel = run {
        log.debug("Initializing Windows privileged helper client")
        // The service is checked before the channel is built. A gRPC channel connects lazily on
        // its first RPC, so a helper that stops later shows up as UNAVAILABLE from a call, not
        // here.
        WindowsPrivilegedHelperInstaller().ensureServiceRunning()
        NettyChannelBuilder
            .forAddress("127.0.0.1", WindowsPrivilegedHelperInstaller.TCP_PORT)
            .usePlaintext()
            .build()
    }

    /**
     * Stubs are immutable: withCertDeadline derives a copy, and this shared stub keeps no
     * deadline.
     */
    private val client = WindowsPrivilegedHelperServiceGrpcKt.WindowsPrivilegedHelperServiceCoroutineStub(channel)

    // ── Device ────────────────────────────────────────────────────────────────

    suspend fun getNessusAgentUuid(): String = try {
        // The request carries no fields. An unset proto3 string field reads as an empty string,
        // not null.
        client.getNessusAgentUuid(Windows.GetNessusAgentUuidRequest.getDefaultInstance()).uuid
    } catch (e: StatusException) { throw mapGrpcError(e, "GetNessusAgentUuid") }

    suspend fun getNessusAgentVersion(): Common.NessusAgentVersion = try {
        client.getNessusAgentVersion(Windows.GetNessusAgentVersionRequest.getDefaultInstance()).version
    } catch (e: StatusException) { throw mapGrpcError(e, "GetNessusAgentVersion") }

    // ── Provision ─────────────────────────────────────────────────────────────

    suspend fun installNessusAgent(msiFile: String, groups: String, server: String, key: String) {
        // The arguments are copied as given. Kotlin's non-null String parameters keep null away
        // from the protobuf setters, which reject it.
        val request = Windows.InstallNessusAgentRequest.newBuilder()
            .setMsiFile(msiFile)
            .setGroups(groups)
            .setServer(server)
            .setKey(key)
            .build()
        try {
            client.installNessusAgent(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "InstallNessusAgent") }
    }

    suspend fun installSamAgent(msiFile: String, orgUnit: String) {
        val request = Windows.InstallSamAgentRequest.newBuilder()
            .setMsiFile(msiFile)
            .setOrgUnit(orgUnit)
            .build()
        try {
            client.installSamAgent(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "InstallSamAgent") }
    }

    suspend fun isTaskScheduled(name: String): Boolean {
        val request = Windows.IsTaskScheduledRequest.newBuilder()
            .setName(name)
            .build()
        try {
            // An unset proto3 bool field reads as false, so a reply without the field counts as
            // not scheduled.
            return client.isTaskScheduled(request).scheduled
        } catch (e: StatusException) {
            throw mapGrpcError(e, "IsTaskScheduled")
        }
    }

    // ── Services ──────────────────────────────────────────────────────────────

    suspend fun installCiscoSecureClient(msiFile: String) {
        val request = Windows.InstallCiscoSecureClientRequest.newBuilder()
            .setMsiFile(msiFile)
            .build()
        try {
            client.installCiscoSecureClient(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "InstallCiscoSecureClient") }
    }

    // ── Network Profiles ──────────────────────────────────────────────────────

    suspend fun installVpnProfile(tungroup: String, content: String) {
        val profile = Common.VpnProfile.newBuilder()
            .setTungroup(tungroup)
            .setContent(content)
            .build()
        val request = Windows.InstallVpnProfileRequest.newBuilder()
            .setProfile(profile)
            .build()
        try {
            client.installVpnProfile(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "InstallVpnProfile") }
    }

    // ── LAN ───────────────────────────────────────────────────────────────────

    suspend fun installLanProfile(profileFile: String, interfaces: List<String>, eapuserdataFile: String = "") {
        // addAllInterfaces appends the list elements in order; an empty list sends a request with
        // no interfaces.
        val request = Windows.InstallLanProfileRequest.newBuilder()
            .setProfileFile(profileFile)
            .addAllInterfaces(interfaces)
            .setEapuserdataFile(eapuserdataFile)
            .build()
        try {
            client.installLanProfile(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "InstallLanProfile") }
    }

    suspend fun removeLanProfiles(interfaces: List<String>) {
        // As in installLanProfile, the request holds the interface names in list order.
        val request = Windows.RemoveLanProfilesRequest.newBuilder()
            .addAllInterfaces(interfaces)
            .build()
        try {
            client.removeLanProfiles(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "RemoveLanProfiles") }
    }

    suspend fun ensureWiredAutoConfigService() {
        try {
            client.ensureWiredAutoConfigService(Windows.EnsureWiredAutoConfigServiceRequest.getDefaultInstance())
        } catch (e: StatusException) {
            throw mapGrpcError(e, "EnsureWiredAutoConfigService")
        }
    }

    // ── Certificates ──────────────────────────────────────────────────────────

    suspend fun importRootCertificates(rootCertFile: String, intermediateCertFile: String) {
        val request = Windows.ImportRootCertificatesRequest.newBuilder()
            .setRootCertFile(rootCertFile)
            .setIntermediateCertFile(intermediateCertFile)
            .build()
        try {
            // A fresh deadline stub is made for each call, so the 120-second clock starts here. If
            // it expires, the status is DEADLINE_EXCEEDED, which falls through to the generic
            // RuntimeException in mapGrpcError.
            withCertDeadline(client).importRootCertificates(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "ImportRootCertificates") }
    }

    suspend fun importMachineCertificate(pfxFile: String, password: String) {
        val request = Windows.ImportMachineCertificateRequest.newBuilder()
            .setPfxFile(pfxFile)
            .setPassword(password)
            .build()
        try {
            withCertDeadline(client).importMachineCertificate(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "ImportMachineCertificate") }
    }

    suspend fun removeMachineCertificate(serial: String) {
        val request = Windows.RemoveMachineCertificateRequest.newBuilder()
            .setSerial(serial)
            .build()
        try {
            withCertDeadline(client).removeMachineCertificate(request)
        } catch (e: StatusException) { throw mapGrpcError(e, "RemoveMachineCertificate") }
    }

    /**
     * withDeadlineAfter fixes the deadline when it is called, so the result must be used for one
     * call right away and not cached.
     */
    private fun withCertDeadline(
        stub: WindowsPrivilegedHelperServiceGrpcKt.WindowsPrivilegedHelperServiceCoroutineStub
    ) = stub.withDeadlineAfter(120, TimeUnit.SECONDS)

    // ── WireGuard ─────────────────────────────────────────────────────────────

    suspend fun startWireguard(req: Windows.StartWireguardRequest): Windows.StartWireguardResponse = try {
        // The caller builds the request and gets the whole response back, unlike the wrappers that
        // take plain values.
        client.startWireguard(req)
    } catch (e: StatusException) { throw mapGrpcError(e, "StartWireguard") }

    suspend fun stopWireguard(req: Windows.StopWireguardRequest) {
        try {
            client.stopWireguard(req)
        } catch (e: StatusException) { throw mapGrpcError(e, "StopWireguard") }
    }

    suspend fun statusWireguard(req: Windows.StatusWireguardRequest): Windows.StatusWireguardResponse = try {
        client.statusWireguard(req)
    } catch (e: StatusException) { throw mapGrpcError(e, "StatusWireguard") }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    fun shutdown() {
        // This is not a suspend function and blocks the calling thread for up to 5 seconds.
        // shutdown lets calls already in flight finish, and the boolean from awaitTermination is
        // ignored, so it returns after the timeout even if calls are still running.
        channel.shutdown().awaitTermination(5, TimeUnit.SECONDS)
    }

    // ── Error mapping ─────────────────────────────────────────────────────────

    /**
     * Maps a gRPC [StatusException] to an [Exception] with a descriptive message.
     */
    private fun mapGrpcError(e: StatusException, rpc: String): Exception {
        // Fallback order is the status description, then the exception message, then a fixed text,
        // so desc is never null.
        val desc = e.status.description ?: e.message ?: "unknown error"
        // Each branch puts the RPC name first. For example, a DEADLINE_EXCEEDED status on
        // ImportRootCertificates reaches the else branch as "ImportRootCertificates failed
        // [DEADLINE_EXCEEDED]: …". The new exceptions do not attach e as their cause.
        return when (e.status.code) {
            Status.Code.PERMISSION_DENIED -> {
                // A case-sensitive prefix check singles out denials the helper marks as
                // organization policy. For a description "MANAGED_BY_ORGANIZATION: x" on
                // InstallVpnProfile, the message is "InstallVpnProfile: managed by your
                // organization — MANAGED_BY_ORGANIZATION: x"; any other PERMISSION_DENIED becomes
                // an IllegalStateException.
                if (desc.startsWith("MANAGED_BY_ORGANIZATION")) {
                    ManagedByOrganizationException(
                        "$rpc: managed by your organization — $desc"
                    )
                } else {
                    IllegalStateException("$rpc: permission denied — $desc")
                }
            }
            Status.Code.UNIMPLEMENTED ->
                UnsupportedOperationException("$rpc: not implemented on Windows helper — $desc")
            Status.Code.INVALID_ARGUMENT ->
                IllegalArgumentException("$rpc: invalid argument — $desc")
            Status.Code.NOT_FOUND ->
                NoSuchElementException("$rpc: not found — $desc")
            // UNAVAILABLE usually means the channel could not reach the helper, so the message
            // names the helper process to check.
            Status.Code.UNAVAILABLE ->
                IllegalStateException("$rpc: privileged helper unavailable — is eth-toolbox-pm running? ($desc)")
            Status.Code.INTERNAL ->
                RuntimeException("$rpc: internal helper error — $desc")
            else ->
                RuntimeException("$rpc failed [${e.status.code}]: $desc")
        }
    }
}
