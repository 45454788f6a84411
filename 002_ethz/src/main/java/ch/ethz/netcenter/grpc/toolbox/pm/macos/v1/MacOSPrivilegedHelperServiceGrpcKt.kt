package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse
import io.grpc.CallOptions
import io.grpc.CallOptions.DEFAULT
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.ServerServiceDefinition
import io.grpc.ServerServiceDefinition.builder
import io.grpc.ServiceDescriptor
import io.grpc.Status
import io.grpc.Status.UNIMPLEMENTED
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls.unaryRpc
import io.grpc.kotlin.ServerCalls.unaryServerMethodDefinition
import io.grpc.kotlin.StubFor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.JvmOverloads

/**
 * Holds the Kotlin bindings for the MacOSPrivilegedHelperService service.
 */
public object MacOSPrivilegedHelperServiceGrpcKt {
  /**
   * This must equal the full service name inside the descriptor returned by serviceDescriptor.
   * gRPC routes every call by the path "service/method", for example
   * "toolbox.pm.macos.v1.MacOSPrivilegedHelperService/SetAutostart", and nothing here checks that
   * the two names agree.
   */
  public const val SERVICE_NAME: String = "toolbox.pm.macos.v1.MacOSPrivilegedHelperService"

  @JvmStatic
  public val serviceDescriptor: ServiceDescriptor
    get() = MacOSPrivilegedHelperServiceGrpc.getServiceDescriptor()

  /**
   * Every descriptor property reads through to MacOSPrivilegedHelperServiceGrpc. That way the
   * stub, the server binding and any interceptor that compares descriptors all see the same method
   * definition.
   */
  public val setAutostartMethod:
      MethodDescriptor<SetAutostartRequest, SetAutostartResponse>
    /**
     * The annotation sits on the getter and not on the property, so Java sees a static
     * getSetAutostartMethod() and no static field.
     */
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getSetAutostartMethod()

  /**
   * The request and response types here must match the ones in bindService and in the stub. If
   * they drift apart, that fails at compile time and not when a call is made.
   */
  public val removeNetworkProfileMethod:
      MethodDescriptor<RemoveNetworkProfileRequest, RemoveNetworkProfileResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getRemoveNetworkProfileMethod()

  /**
   * The WireGuard start, stop, status and list descriptors are independent unary methods. The
   * order in which a caller invokes them is not enforced here.
   */
  public val startWireguardMethod:
      MethodDescriptor<StartWireguardRequest, StartWireguardResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getStartWireguardMethod()

  public val stopWireguardMethod:
      MethodDescriptor<StopWireguardRequest, StopWireguardResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getStopWireguardMethod()

  public val statusWireguardMethod:
      MethodDescriptor<StatusWireguardRequest, StatusWireguardResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getStatusWireguardMethod()

  public val listWireguardTunnelsMethod:
      MethodDescriptor<ListWireguardTunnelsRequest, ListWireguardTunnelsResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getListWireguardTunnelsMethod()

  /**
   * Like the others, this is a unary method. The client sends one request and receives exactly one
   * response, or it gets a StatusException.
   */
  public val deleteCertificateMethod:
      MethodDescriptor<DeleteCertificateRequest, DeleteCertificateResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getDeleteCertificateMethod()

  /**
   * The Java-side getter keeps the doubled "Get" prefix because the RPC name itself begins with
   * "Get".
   */
  public val getNessusAgentUuidMethod:
      MethodDescriptor<GetNessusAgentUuidRequest, GetNessusAgentUuidResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod()

  public val installNessusAgentPackageMethod:
      MethodDescriptor<InstallNessusAgentPackageRequest, InstallNessusAgentPackageResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod()

  public val linkNessusAgentMethod:
      MethodDescriptor<LinkNessusAgentRequest, LinkNessusAgentResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod()

  public val uninstallNessusAgentMethod:
      MethodDescriptor<UninstallNessusAgentRequest, UninstallNessusAgentResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod()

  public val uninstallSamAgentMethod:
      MethodDescriptor<UninstallSamAgentRequest, UninstallSamAgentResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getUninstallSamAgentMethod()

  /**
   * The Kotlin property is spelled installCiscoSecureClientPkgMethod, and Java sees it as
   * getInstallCiscoSecureClientPkgMethod. Both names come from the same RPC name, so renaming one
   * alone breaks callers.
   */
  public val installCiscoSecureClientPkgMethod:
      MethodDescriptor<InstallCiscoSecureClientPkgRequest, InstallCiscoSecureClientPkgResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientPkgMethod()

  /**
   * This is the last descriptor and must also be the last one registered in bindService. The
   * builder there rejects any descriptor entry that is left unbound.
   */
  public val installVpnProfileMethod:
      MethodDescriptor<InstallVpnProfileRequest, InstallVpnProfileResponse>
    @JvmStatic
    get() = MacOSPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod()

  /**
   * A stub for issuing RPCs to a(n) toolbox.pm.macos.v1.MacOSPrivilegedHelperService service as
   * suspending coroutines.
   */
  @StubFor(MacOSPrivilegedHelperServiceGrpc::class)
  public class MacOSPrivilegedHelperServiceCoroutineStub @JvmOverloads constructor(
    channel: Channel,
    callOptions: CallOptions = DEFAULT,
  ) : AbstractCoroutineStub<MacOSPrivilegedHelperServiceCoroutineStub>(channel, callOptions) {
    // AbstractCoroutineStub calls this from withDeadline, withInterceptors and the other
    // with-methods to build a new stub with changed options. It has to return this subclass so
    // that chained calls keep the RPC methods. The current stub is never mutated.
    override fun build(channel: Channel, callOptions: CallOptions):
        MacOSPrivilegedHelperServiceCoroutineStub =
        MacOSPrivilegedHelperServiceCoroutineStub(channel, callOptions)

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun setAutostart(request: SetAutostartRequest, headers: Metadata =
        Metadata()): SetAutostartResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getSetAutostartMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun removeNetworkProfile(request: RemoveNetworkProfileRequest, headers: Metadata
        = Metadata()): RemoveNetworkProfileResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getRemoveNetworkProfileMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun startWireguard(request: StartWireguardRequest, headers: Metadata = Metadata()):
        StartWireguardResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getStartWireguardMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun stopWireguard(request: StopWireguardRequest, headers: Metadata = Metadata()):
        StopWireguardResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getStopWireguardMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun statusWireguard(request: StatusWireguardRequest, headers: Metadata =
        Metadata()): StatusWireguardResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getStatusWireguardMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun listWireguardTunnels(request: ListWireguardTunnelsRequest, headers: Metadata
        = Metadata()): ListWireguardTunnelsResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getListWireguardTunnelsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun deleteCertificate(request: DeleteCertificateRequest, headers: Metadata =
        Metadata()): DeleteCertificateResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getDeleteCertificateMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun getNessusAgentUuid(request: GetNessusAgentUuidRequest, headers: Metadata =
        Metadata()): GetNessusAgentUuidResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun installNessusAgentPackage(request: InstallNessusAgentPackageRequest, headers:
        Metadata = Metadata()): InstallNessusAgentPackageResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun linkNessusAgent(request: LinkNessusAgentRequest, headers: Metadata =
        Metadata()): LinkNessusAgentResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun uninstallNessusAgent(request: UninstallNessusAgentRequest, headers: Metadata =
        Metadata()): UninstallNessusAgentResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun uninstallSamAgent(request: UninstallSamAgentRequest, headers: Metadata =
        Metadata()): UninstallSamAgentResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getUninstallSamAgentMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun installCiscoSecureClientPkg(request: InstallCiscoSecureClientPkgRequest,
        headers: Metadata = Metadata()): InstallCiscoSecureClientPkgResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientPkgMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    public suspend fun installVpnProfile(request: InstallVpnProfileRequest, headers: Metadata =
        Metadata()): InstallVpnProfileResponse = unaryRpc(
      channel,
      MacOSPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod(),
      request,
      callOptions,
      headers
    )
  }

  /**
   * Skeletal implementation of the toolbox.pm.macos.v1.MacOSPrivilegedHelperService service based
   * on Kotlin coroutines.
   */
  public abstract class MacOSPrivilegedHelperServiceCoroutineImplBase(
    coroutineContext: CoroutineContext = EmptyCoroutineContext,
  ) : AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.SetAutostart.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun setAutostart(request: SetAutostartRequest): SetAutostartResponse =
        throw
        /**
         * This is the default for a method the subclass does not override. The method is still
         * registered in bindService, so a client reaches this body and gets UNIMPLEMENTED together
         * with the full method name. StatusException is not a CancellationException, so the status
         * passes through unchanged and is not turned into CANCELLED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.SetAutostart is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.RemoveNetworkProfile.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * Override this to serve the method. Returning a response completes the call with OK, and
         * throwing ends it with the status described above.
         */
        fun removeNetworkProfile(request: RemoveNetworkProfileRequest): RemoveNetworkProfileResponse =
        throw
        /**
         * The description names the method in full, so a client can tell which RPC is missing even
         * when several share one channel.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.RemoveNetworkProfile is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.StartWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun startWireguard(request: StartWireguardRequest): StartWireguardResponse =
        throw
        /**
         * If only the WireGuard start method is overridden, stop, status and list still answer
         * UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.StartWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.StopWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun stopWireguard(request: StopWireguardRequest): StopWireguardResponse =
        throw
        /**
         * This is the default body. A subclass that overrides startWireguard alone still rejects
         * stop requests here.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.StopWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.StatusWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun statusWireguard(request: StatusWireguardRequest): StatusWireguardResponse
        = throw
        /**
         * The status query has no fallback value. A client gets UNIMPLEMENTED rather than an empty
         * StatusWireguardResponse.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.StatusWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.ListWireguardTunnels.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * If the override returns a response with no tunnels, the call completes with OK and an
         * empty list. Only this default throws.
         */
        fun listWireguardTunnels(request: ListWireguardTunnelsRequest): ListWireguardTunnelsResponse =
        throw
        /**
         * Until this is overridden, listing fails with UNIMPLEMENTED instead of returning an empty
         * result.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.ListWireguardTunnels is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.DeleteCertificate.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * A subclass decides what happens with an unknown certificate. This base class only
         * supplies the UNIMPLEMENTED default.
         */
        fun deleteCertificate(request: DeleteCertificateRequest): DeleteCertificateResponse = throw
        /**
         * This is thrown as a StatusException so the client sees UNIMPLEMENTED and not UNKNOWN.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.DeleteCertificate is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.GetNessusAgentUuid.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * Note the doubled "get" in the name. It follows the RPC name GetNessusAgentUuid and is
         * not a Kotlin property getter.
         */
        fun getNessusAgentUuid(request: GetNessusAgentUuidRequest): GetNessusAgentUuidResponse =
        throw
        /**
         * If this is not overridden, callers that need the UUID get UNIMPLEMENTED. Nothing here
         * returns a placeholder.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.GetNessusAgentUuid is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.InstallNessusAgentPackage.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * The return type is written on the same line as the name. If an override narrows or
         * changes it, the ::installNessusAgentPackage reference in bindService stops compiling.
         */
        fun installNessusAgentPackage(request: InstallNessusAgentPackageRequest): InstallNessusAgentPackageResponse
        = throw
        /**
         * This is the default body. Exceptions other than StatusException or CancellationException
         * thrown by an override reach the client as UNKNOWN.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.InstallNessusAgentPackage is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.LinkNessusAgent.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * Linking is a separate RPC from installation. This base class enforces no order between
         * the two.
         */
        fun linkNessusAgent(request: LinkNessusAgentRequest): LinkNessusAgentResponse = throw
        /**
         * The default rejects the call with UNIMPLEMENTED and the full method name.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.LinkNessusAgent is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.UninstallNessusAgent.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * Override this together with its install counterpart if both should be served. Each one
         * falls back to UNIMPLEMENTED on its own.
         */
        fun uninstallNessusAgent(request: UninstallNessusAgentRequest): UninstallNessusAgentResponse =
        throw
        /**
         * This is thrown before any work is done, so the default has no side effects.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.UninstallNessusAgent is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.UninstallSamAgent.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * Keep this name as it is. It must match the RPC name UninstallSamAgent and the reference
         * in bindService.
         */
        fun uninstallSamAgent(request: UninstallSamAgentRequest): UninstallSamAgentResponse = throw
        /**
         * This is the default reply for an uninstall that the subclass does not support.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.UninstallSamAgent is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.InstallCiscoSecureClientPkg.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * Cancelling the client coroutine cancels the server call as well. An override that is
         * suspended at that moment receives a CancellationException, which ends the call with
         * CANCELLED.
         */
        fun installCiscoSecureClientPkg(request: InstallCiscoSecureClientPkgRequest): InstallCiscoSecureClientPkgResponse
        = throw
        /**
         * The default rejects the call with UNIMPLEMENTED and never touches the request.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.InstallCiscoSecureClientPkg is unimplemented"))

    /**
     * Returns the response to an RPC for
     * toolbox.pm.macos.v1.MacOSPrivilegedHelperService.InstallVpnProfile.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        /**
         * This is the last handler and is bound last in bindService. When adding a method, add it
         * both here and there, or build() fails.
         */
        fun installVpnProfile(request: InstallVpnProfileRequest): InstallVpnProfileResponse = throw
        /**
         * The default keeps the method registered while reporting UNIMPLEMENTED to the caller.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method toolbox.pm.macos.v1.MacOSPrivilegedHelperService.InstallVpnProfile is unimplemented"))

    /**
     * Because this is final, a subclass cannot leave methods out of the binding.
     * ServerServiceDefinition.Builder.build() throws if any method in the descriptor has no
     * handler, and addMethod throws if the same method is added twice. Each ::member reference is
     * bound to this, so an override in a subclass is what gets called. Every call runs in the
     * coroutineContext passed to the constructor.
     */
    final override fun bindService(): ServerServiceDefinition =
        builder(MacOSPrivilegedHelperServiceGrpc.getServiceDescriptor())
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getSetAutostartMethod(),
      implementation = ::setAutostart
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getRemoveNetworkProfileMethod(),
      implementation = ::removeNetworkProfile
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getStartWireguardMethod(),
      implementation = ::startWireguard
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getStopWireguardMethod(),
      implementation = ::stopWireguard
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getStatusWireguardMethod(),
      implementation = ::statusWireguard
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getListWireguardTunnelsMethod(),
      implementation = ::listWireguardTunnels
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getDeleteCertificateMethod(),
      implementation = ::deleteCertificate
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod(),
      implementation = ::getNessusAgentUuid
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod(),
      implementation = ::installNessusAgentPackage
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod(),
      implementation = ::linkNessusAgent
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod(),
      implementation = ::uninstallNessusAgent
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getUninstallSamAgentMethod(),
      implementation = ::uninstallSamAgent
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientPkgMethod(),
      implementation = ::installCiscoSecureClientPkg
    ))
      .addMethod(
        unaryServerMethodDefinition(
      context = this.context,
      descriptor = MacOSPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod(),
      implementation = ::installVpnProfile
    )).build()
  }
}
