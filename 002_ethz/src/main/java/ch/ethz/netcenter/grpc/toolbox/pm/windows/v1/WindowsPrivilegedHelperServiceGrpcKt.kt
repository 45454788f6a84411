package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import io.grpc.Metadata
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.kotlin.ServerCalls
import io.grpc.kotlin.StubFor
import kotlin.jvm.JvmOverloads

/**
 * Kotlin entry point for the WindowsPrivilegedHelperService RPCs, holding the method descriptors,
 * a coroutine client stub and a coroutine server base. Every descriptor here is read from
 * WindowsPrivilegedHelperServiceGrpc, so the Kotlin client, the Kotlin server and any Java caller
 * agree on method names and message marshalling.
 */
object WindowsPrivilegedHelperServiceGrpcKt {
  /**
   * This is the fully qualified proto service name, and every RPC path is formed from it, as in
   * "/toolbox.pm.windows.v1.WindowsPrivilegedHelperService/GetNessusAgentUuid". Client and server
   * must use the same value, or calls fail with UNIMPLEMENTED because no method is found.
   */
  const val SERVICE_NAME: String = "toolbox.pm.windows.v1.WindowsPrivilegedHelperService"

  @JvmStatic
  public val serviceDescriptor:
      io.grpc.ServiceDescriptor
    get() = WindowsPrivilegedHelperServiceGrpc.getServiceDescriptor()

  /**
   * The type parameters fix the request and response messages: the stub serializes a
   * GetNessusAgentUuidRequest and parses a GetNessusAgentUuidResponse with this descriptor, and
   * bindService uses the same one on the server side.
   */
  public val getNessusAgentUuidMethod:
      io.grpc.MethodDescriptor<Windows.GetNessusAgentUuidRequest,
          Windows.GetNessusAgentUuidResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod()

  public val getNessusAgentVersionMethod:
      io.grpc.MethodDescriptor<Windows.GetNessusAgentVersionRequest,
          Windows.GetNessusAgentVersionResponse>
    /**
     * Each access delegates to WindowsPrivilegedHelperServiceGrpc, so this property always matches
     * the descriptor that bindService registers for the same RPC.
     */
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod()

  public val installNessusAgentMethod:
      io.grpc.MethodDescriptor<Windows.InstallNessusAgentRequest,
          Windows.InstallNessusAgentResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getInstallNessusAgentMethod()

  public val installSamAgentMethod:
      io.grpc.MethodDescriptor<Windows.InstallSamAgentRequest,
          Windows.InstallSamAgentResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getInstallSamAgentMethod()

  public val isTaskScheduledMethod:
      io.grpc.MethodDescriptor<Windows.IsTaskScheduledRequest,
          Windows.IsTaskScheduledResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getIsTaskScheduledMethod()

  public val installCiscoSecureClientMethod:
      io.grpc.MethodDescriptor<Windows.InstallCiscoSecureClientRequest,
          Windows.InstallCiscoSecureClientResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod()

  public val installVpnProfileMethod:
      io.grpc.MethodDescriptor<Windows.InstallVpnProfileRequest,
          Windows.InstallVpnProfileResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod()

  public val installLanProfileMethod:
      io.grpc.MethodDescriptor<Windows.InstallLanProfileRequest,
          Windows.InstallLanProfileResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getInstallLanProfileMethod()

  public val removeLanProfilesMethod:
      io.grpc.MethodDescriptor<Windows.RemoveLanProfilesRequest,
          Windows.RemoveLanProfilesResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getRemoveLanProfilesMethod()

  public val ensureWiredAutoConfigServiceMethod:
      io.grpc.MethodDescriptor<Windows.EnsureWiredAutoConfigServiceRequest,
          Windows.EnsureWiredAutoConfigServiceResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getEnsureWiredAutoConfigServiceMethod()

  public val importRootCertificatesMethod:
      io.grpc.MethodDescriptor<Windows.ImportRootCertificatesRequest,
          Windows.ImportRootCertificatesResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod()

  public val importMachineCertificateMethod:
      io.grpc.MethodDescriptor<Windows.ImportMachineCertificateRequest,
          Windows.ImportMachineCertificateResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getImportMachineCertificateMethod()

  public val removeMachineCertificateMethod:
      io.grpc.MethodDescriptor<Windows.RemoveMachineCertificateRequest,
          Windows.RemoveMachineCertificateResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getRemoveMachineCertificateMethod()

  /**
   * StartWireguard, StopWireguard and StatusWireguard are three separate unary RPCs with their own
   * request and response types. The server does not order them, so any sequencing between start,
   * stop and status is left to the caller.
   */
  public val startWireguardMethod:
      io.grpc.MethodDescriptor<Windows.StartWireguardRequest, Windows.StartWireguardResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getStartWireguardMethod()

  public val stopWireguardMethod:
      io.grpc.MethodDescriptor<Windows.StopWireguardRequest, Windows.StopWireguardResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getStopWireguardMethod()

  public val statusWireguardMethod:
      io.grpc.MethodDescriptor<Windows.StatusWireguardRequest, Windows.StatusWireguardResponse>
    @JvmStatic
    get() = WindowsPrivilegedHelperServiceGrpc.getStatusWireguardMethod()

  /**
   * A stub for issuing RPCs to a(n) toolbox.pm.windows.v1.WindowsPrivilegedHelperService service as
   * suspending coroutines.
   */
  @StubFor(WindowsPrivilegedHelperServiceGrpc::class)
  public class WindowsPrivilegedHelperServiceCoroutineStub @JvmOverloads constructor(
    channel: io.grpc.Channel,
    callOptions: io.grpc.CallOptions = io.grpc.CallOptions.DEFAULT
  ) : io.grpc.kotlin.AbstractCoroutineStub<WindowsPrivilegedHelperServiceCoroutineStub>(channel,
      callOptions) {
    // AbstractCoroutineStub calls build whenever it derives a copy with new call options, such as
    // a deadline or an interceptor-wrapped channel. The copy keeps this stub type, so chained
    // calls still expose the typed RPC methods, and the original stub's options are left as they
    // were.
    override fun build(channel: io.grpc.Channel, callOptions: io.grpc.CallOptions):
        WindowsPrivilegedHelperServiceCoroutineStub =
        WindowsPrivilegedHelperServiceCoroutineStub(channel, callOptions)

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun getNessusAgentUuid(request: Windows.GetNessusAgentUuidRequest, headers: Metadata =
        Metadata()): Windows.GetNessusAgentUuidResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun getNessusAgentVersion(request: Windows.GetNessusAgentVersionRequest, headers:
        Metadata = Metadata()): Windows.GetNessusAgentVersionResponse =
        io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun installNessusAgent(request: Windows.InstallNessusAgentRequest, headers: Metadata =
        Metadata()): Windows.InstallNessusAgentResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getInstallNessusAgentMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun installSamAgent(request: Windows.InstallSamAgentRequest, headers: Metadata =
        Metadata()): Windows.InstallSamAgentResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getInstallSamAgentMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun isTaskScheduled(request: Windows.IsTaskScheduledRequest, headers: Metadata =
        Metadata()): Windows.IsTaskScheduledResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getIsTaskScheduledMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun installCiscoSecureClient(request: Windows.InstallCiscoSecureClientRequest, headers:
        Metadata = Metadata()): Windows.InstallCiscoSecureClientResponse =
        io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun installVpnProfile(request: Windows.InstallVpnProfileRequest, headers: Metadata =
        Metadata()): Windows.InstallVpnProfileResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun installLanProfile(request: Windows.InstallLanProfileRequest, headers: Metadata =
        Metadata()): Windows.InstallLanProfileResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getInstallLanProfileMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun removeLanProfiles(request: Windows.RemoveLanProfilesRequest, headers: Metadata =
        Metadata()): Windows.RemoveLanProfilesResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getRemoveLanProfilesMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun ensureWiredAutoConfigService(request:
        Windows.EnsureWiredAutoConfigServiceRequest, headers: Metadata = Metadata()):
        Windows.EnsureWiredAutoConfigServiceResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getEnsureWiredAutoConfigServiceMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun importRootCertificates(request: Windows.ImportRootCertificatesRequest, headers:
        Metadata = Metadata()): Windows.ImportRootCertificatesResponse =
        io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun importMachineCertificate(request: Windows.ImportMachineCertificateRequest, headers:
        Metadata = Metadata()): Windows.ImportMachineCertificateResponse =
        io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getImportMachineCertificateMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun removeMachineCertificate(request: Windows.RemoveMachineCertificateRequest, headers:
        Metadata = Metadata()): Windows.RemoveMachineCertificateResponse =
        io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getRemoveMachineCertificateMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun startWireguard(request: Windows.StartWireguardRequest, headers: Metadata =
        Metadata()): Windows.StartWireguardResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getStartWireguardMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun stopWireguard(request: Windows.StopWireguardRequest, headers: Metadata =
        Metadata()): Windows.StopWireguardResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getStopWireguardMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][io.grpc.Status].  If the RPC completes with another status, a
     * corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun statusWireguard(request: Windows.StatusWireguardRequest, headers: Metadata =
        Metadata()): Windows.StatusWireguardResponse = io.grpc.kotlin.ClientCalls.unaryRpc(
      channel = channel,
      method = WindowsPrivilegedHelperServiceGrpc.getStatusWireguardMethod(),
      request = request,
      callOptions = callOptions,
      headers = headers
    )
  }

  /**
   * Skeletal implementation of the toolbox.pm.windows.v1.WindowsPrivilegedHelperService service
   * based on Kotlin coroutines.
   */
  public abstract class WindowsPrivilegedHelperServiceCoroutineImplBase(
    coroutineContext: kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
  ) : io.grpc.kotlin.AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.GetNessusAgentUuid.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getNessusAgentUuid(request: Windows.GetNessusAgentUuidRequest):
        Windows.GetNessusAgentUuidResponse = throw
        /**
         * Default body used when a subclass does not override this RPC. The StatusException
         * reaches the client as code UNIMPLEMENTED with this description, and not as UNKNOWN. An
         * override must return a response or throw: a StatusException keeps its status, a
         * CancellationException becomes CANCELLED, and any other exception becomes UNKNOWN.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.GetNessusAgentUuid is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.GetNessusAgentVersion.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getNessusAgentVersion(request: Windows.GetNessusAgentVersionRequest):
        Windows.GetNessusAgentVersionResponse = throw
        /**
         * Unoverridden GetNessusAgentVersion fails with UNIMPLEMENTED. The client stub then throws
         * a StatusException carrying that code.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.GetNessusAgentVersion is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallNessusAgent.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installNessusAgent(request: Windows.InstallNessusAgentRequest):
        Windows.InstallNessusAgentResponse = throw
        /**
         * Unoverridden InstallNessusAgent fails with UNIMPLEMENTED before any work is done. A
         * subclass that supports it must override installNessusAgent.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallNessusAgent is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallSamAgent.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installSamAgent(request: Windows.InstallSamAgentRequest):
        Windows.InstallSamAgentResponse = throw
        /**
         * Unoverridden InstallSamAgent fails with UNIMPLEMENTED. The description names the full
         * method path for the client.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallSamAgent is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.IsTaskScheduled.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun isTaskScheduled(request: Windows.IsTaskScheduledRequest):
        Windows.IsTaskScheduledResponse = throw
        /**
         * Unoverridden IsTaskScheduled fails with UNIMPLEMENTED and does not return a default
         * response message. Callers therefore cannot read an absent implementation as a negative
         * answer.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.IsTaskScheduled is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallCiscoSecureClient.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        fun installCiscoSecureClient(request: Windows.InstallCiscoSecureClientRequest):
        Windows.InstallCiscoSecureClientResponse = throw
        /**
         * Unoverridden InstallCiscoSecureClient fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallCiscoSecureClient is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallVpnProfile.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installVpnProfile(request: Windows.InstallVpnProfileRequest):
        Windows.InstallVpnProfileResponse = throw
        /**
         * Unoverridden InstallVpnProfile fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallVpnProfile is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallLanProfile.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installLanProfile(request: Windows.InstallLanProfileRequest):
        Windows.InstallLanProfileResponse = throw
        /**
         * Unoverridden InstallLanProfile fails with UNIMPLEMENTED. It is independent of
         * RemoveLanProfiles, so overriding one does not provide the other.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.InstallLanProfile is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.RemoveLanProfiles.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun removeLanProfiles(request: Windows.RemoveLanProfilesRequest):
        Windows.RemoveLanProfilesResponse = throw
        /**
         * Unoverridden RemoveLanProfiles fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.RemoveLanProfiles is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.EnsureWiredAutoConfigService.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        fun ensureWiredAutoConfigService(request: Windows.EnsureWiredAutoConfigServiceRequest):
        Windows.EnsureWiredAutoConfigServiceResponse = throw
        /**
         * Unoverridden EnsureWiredAutoConfigService fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.EnsureWiredAutoConfigService is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.ImportRootCertificates.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        fun importRootCertificates(request: Windows.ImportRootCertificatesRequest):
        Windows.ImportRootCertificatesResponse = throw
        /**
         * Unoverridden ImportRootCertificates fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.ImportRootCertificates is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.ImportMachineCertificate.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        fun importMachineCertificate(request: Windows.ImportMachineCertificateRequest):
        Windows.ImportMachineCertificateResponse = throw
        /**
         * Unoverridden ImportMachineCertificate fails with UNIMPLEMENTED. It is independent of
         * RemoveMachineCertificate, so each one needs its own override.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.ImportMachineCertificate is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.RemoveMachineCertificate.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend
        fun removeMachineCertificate(request: Windows.RemoveMachineCertificateRequest):
        Windows.RemoveMachineCertificateResponse = throw
        /**
         * Unoverridden RemoveMachineCertificate fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.RemoveMachineCertificate is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.StartWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun startWireguard(request: Windows.StartWireguardRequest):
        Windows.StartWireguardResponse = throw
        /**
         * Unoverridden StartWireguard fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.StartWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.StopWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun stopWireguard(request: Windows.StopWireguardRequest):
        Windows.StopWireguardResponse = throw
        /**
         * Unoverridden StopWireguard fails with UNIMPLEMENTED.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.StopWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.windows.v1.WindowsPrivilegedHelperService.StatusWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail
     * with the corresponding [io.grpc.Status].  If this method fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun statusWireguard(request: Windows.StatusWireguardRequest):
        Windows.StatusWireguardResponse = throw
        /**
         * Unoverridden StatusWireguard fails with UNIMPLEMENTED and does not return a default
         * status message.
         */
        io.grpc.StatusException(Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.windows.v1.WindowsPrivilegedHelperService.StatusWireguard is unimplemented"))

    /**
     * bindService is final, so subclasses change behaviour only by overriding the open suspend
     * methods above. All sixteen RPCs are registered whether or not a subclass overrides them, so
     * a missing override answers with the UNIMPLEMENTED description from its default body. The
     * builder checks the added methods against the service descriptor, so an RPC in the descriptor
     * without a matching addMethod here makes build() throw when the service is bound. Each
     * handler runs in this.context, the coroutineContext given to the constructor, which defaults
     * to EmptyCoroutineContext.
     */
    final override fun bindService(): io.grpc.ServerServiceDefinition =
          io.grpc.ServerServiceDefinition.builder(WindowsPrivilegedHelperServiceGrpc.getServiceDescriptor())
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod(),
      implementation = ::getNessusAgentUuid
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod(),
      implementation = ::getNessusAgentVersion
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getInstallNessusAgentMethod(),
      implementation = ::installNessusAgent
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getInstallSamAgentMethod(),
      implementation = ::installSamAgent
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getIsTaskScheduledMethod(),
      implementation = ::isTaskScheduled
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod(),
      implementation = ::installCiscoSecureClient
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod(),
      implementation = ::installVpnProfile
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getInstallLanProfileMethod(),
      implementation = ::installLanProfile
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getRemoveLanProfilesMethod(),
      implementation = ::removeLanProfiles
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getEnsureWiredAutoConfigServiceMethod(),
      implementation = ::ensureWiredAutoConfigService
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod(),
      implementation = ::importRootCertificates
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getImportMachineCertificateMethod(),
      implementation = ::importMachineCertificate
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getRemoveMachineCertificateMethod(),
      implementation = ::removeMachineCertificate
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getStartWireguardMethod(),
      implementation = ::startWireguard
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getStopWireguardMethod(),
      implementation = ::stopWireguard
    ))
        .addMethod(ServerCalls.unaryServerMethodDefinition(
      context = this.context,
      descriptor = WindowsPrivilegedHelperServiceGrpc.getStatusWireguardMethod(),
      implementation = ::statusWireguard
    )).build()
  }
}
