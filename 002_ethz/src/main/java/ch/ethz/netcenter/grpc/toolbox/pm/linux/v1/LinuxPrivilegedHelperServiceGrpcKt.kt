package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import io.grpc.ServerServiceDefinition
import io.grpc.kotlin.ServerCalls.unaryServerMethodDefinition
import io.grpc.kotlin.StubFor
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Holder for Kotlin coroutine-based client and server APIs for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.
 */
public object LinuxPrivilegedHelperServiceGrpcKt {
  /**
   * Fully qualified service name as it travels on the wire. Each method path is this string, a
   * slash and the method name, so a client and server only reach each other when both use exactly
   * this value. Renaming it breaks every peer built against the old name. The UNIMPLEMENTED
   * descriptions below repeat it word for word, so they would then no longer match.
   */
  public const val SERVICE_NAME: String = "toolbox.pm.linux.v1.LinuxPrivilegedHelperService"

  /**
   * JvmStatic exposes the getter as a static method, so Java callers do not need to go through
   * INSTANCE. The value is fetched from the Java holder on every access and never stored here, so
   * this object keeps no descriptor state of its own.
   */
  @JvmStatic
  public val serviceDescriptor: io.grpc.ServiceDescriptor
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getServiceDescriptor()

  /**
   * There is one property per RPC. The stub and bindService below fetch their descriptors straight
   * from the Java holder, not through these properties. Changing a getter here therefore changes
   * what callers of the property see, but not what is sent or served.
   */
  @JvmStatic
  public val getSerialNumberMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberResponse>
    /**
     * JvmName pins the JVM getter name, so Java code keeps calling getGetSerialNumberMethod even
     * if the Kotlin property is renamed. The doubled prefix matches the name of the holder
     * accessor this getter calls.
     */
    @JvmName("getGetSerialNumberMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetSerialNumberMethod()

  /**
   * This pairs the request and response types for the call; the stub and the server binding use
   * the same pair.
   */
  @JvmStatic
  public val startWireguardMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardResponse>
    /**
     * The JVM getter name is pinned here, so renaming the Kotlin property does not break Java
     * callers.
     */
    @JvmName("getStartWireguardMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStartWireguardMethod()

  /**
   * The descriptor is read from the holder on each access and is never cached in this object.
   */
  @JvmStatic
  public val stopWireguardMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse>
    /**
     * The pinned getter name keeps the Java-visible accessor stable under Kotlin renames.
     */
    @JvmName("getStopWireguardMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStopWireguardMethod()

  /**
   * Request and response types fixed here are the only ones the matching stub method and server
   * handler accept.
   */
  @JvmStatic
  public val statusWireguardMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse>
    /**
     * The JvmName keeps the Java accessor name identical to the one on the holder class.
     */
    @JvmName("getStatusWireguardMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStatusWireguardMethod()

  /**
   * The generic types tie this descriptor to its request and response messages, so passing a
   * message of another type does not compile.
   */
  @JvmStatic
  public val getSystemUuidMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSystemUuidRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSystemUuidResponse>
    /**
     * The getter name is pinned for Java callers, as with the other descriptor properties.
     */
    @JvmName("getGetSystemUuidMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetSystemUuidMethod()

  /**
   * This delegates to the holder on every read; no copy is kept here.
   */
  @JvmStatic
  public val getNessusAgentUuidMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse>
    /**
     * The pinned JVM name means Java code depends on this exact accessor name, not on the Kotlin
     * property name.
     */
    @JvmName("getGetNessusAgentUuidMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod()

  /**
   * This request and response pair must stay in step with the server method of the same name
   * below.
   */
  @JvmStatic
  public val getNessusAgentVersionMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse>
    /**
     * The JVM getter name is stable regardless of the Kotlin property name.
     */
    @JvmName("getGetNessusAgentVersionMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod()

  /**
   * The stub and bindService fetch this descriptor from the holder directly, not through this
   * property.
   */
  @JvmStatic
  public val installNessusAgentPackageMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse>
    /**
     * The Java accessor name is fixed here; keep it if the property is renamed.
     */
    @JvmName("getInstallNessusAgentPackageMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod()

  /**
   * The descriptor is read fresh from the holder on each access.
   */
  @JvmStatic
  public val linkNessusAgentMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.LinkNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.LinkNessusAgentResponse>
    /**
     * The pinned JVM name keeps Java callers compiling across Kotlin renames.
     */
    @JvmName("getLinkNessusAgentMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod()

  /**
   * The types declared here are the same ones the server override below must accept and return.
   */
  @JvmStatic
  public val uninstallNessusAgentMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse>
    /**
     * The JvmName fixes the Java-visible getter to the holder's naming.
     */
    @JvmName("getUninstallNessusAgentMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod()

  /**
   * This is one descriptor per RPC; the stub and the server each use it once.
   */
  @JvmStatic
  public val installCiscoSecureClientMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallCiscoSecureClientRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallCiscoSecureClientResponse>
    /**
     * The getter name is pinned so Java callers are unaffected by property renames.
     */
    @JvmName("getInstallCiscoSecureClientMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod()

  /**
   * This request and response pair is shared with the matching stub call and server handler.
   */
  @JvmStatic
  public val downloadAndInstallCiscoVpnMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.DownloadAndInstallCiscoVpnRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.DownloadAndInstallCiscoVpnResponse>
    /**
     * The JVM accessor name is fixed independently of the Kotlin name.
     */
    @JvmName("getDownloadAndInstallCiscoVpnMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getDownloadAndInstallCiscoVpnMethod()

  /**
   * This delegates to the Java holder, so both APIs expose the descriptor it returns.
   */
  @JvmStatic
  public val installVpnProfileMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileResponse>
    /**
     * The pinned getter name keeps Java call sites stable.
     */
    @JvmName("getInstallVpnProfileMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod()

  /**
   * These types must match the server override of the same name, which bindService registers with
   * this descriptor.
   */
  @JvmStatic
  public val installToolboxUpdateMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse>
    /**
     * The Java accessor name is kept equal to the holder's accessor.
     */
    @JvmName("getInstallToolboxUpdateMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallToolboxUpdateMethod()

  /**
   * This is the last descriptor property; each one here has a matching stub method and a server
   * binding below.
   */
  @JvmStatic
  public val importRootCertificatesMethod: io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.ImportRootCertificatesRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.ImportRootCertificatesResponse>
    /**
     * The JVM getter name is pinned for Java callers like the others.
     */
    @JvmName("getImportRootCertificatesMethod")
    get() = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod()

  /**
   * A stub for issuing RPCs to a(n) toolbox.pm.linux.v1.LinuxPrivilegedHelperService service as suspending coroutines.
   */
  @StubFor(LinuxPrivilegedHelperServiceGrpc::class)
  public class LinuxPrivilegedHelperServiceCoroutineStub @JvmOverloads constructor(
    channel: io.grpc.Channel,
    callOptions: io.grpc.CallOptions = io.grpc.CallOptions.DEFAULT,
  ) : io.grpc.kotlin.AbstractCoroutineStub<LinuxPrivilegedHelperServiceCoroutineStub>(channel,
      callOptions) {
    // AbstractCoroutineStub calls build whenever one of the with option methods is used, to make a
    // copy that carries the new channel or call options. If this returned another type or ignored
    // an argument, deadlines, interceptors and other options set that way would be lost on later
    // calls. Each RPC method below passes this stub's callOptions unchanged. When no headers are
    // given, the default creates a new Metadata on every call, so headers are never shared between
    // calls.
    override fun build(channel: io.grpc.Channel, callOptions: io.grpc.CallOptions):
        LinuxPrivilegedHelperServiceCoroutineStub =
        LinuxPrivilegedHelperServiceCoroutineStub(channel, callOptions)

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
    public suspend fun getSerialNumber(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetSerialNumberMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun startWireguard(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStartWireguardMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun stopWireguard(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStopWireguardMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun statusWireguard(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStatusWireguardMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun getSystemUuid(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSystemUuidRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSystemUuidResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetSystemUuidMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun getNessusAgentUuid(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun getNessusAgentVersion(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun installNessusAgentPackage(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun linkNessusAgent(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.LinkNessusAgentRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.LinkNessusAgentResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun uninstallNessusAgent(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun installCiscoSecureClient(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallCiscoSecureClientRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallCiscoSecureClientResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun downloadAndInstallCiscoVpn(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.DownloadAndInstallCiscoVpnRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.DownloadAndInstallCiscoVpnResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getDownloadAndInstallCiscoVpnMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun installVpnProfile(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun installToolboxUpdate(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallToolboxUpdateMethod(),
        request,
        callOptions,
        headers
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
    public suspend fun importRootCertificates(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.ImportRootCertificatesRequest, headers: io.grpc.Metadata = io.grpc.Metadata()): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.ImportRootCertificatesResponse =
      io.grpc.kotlin.ClientCalls.unaryRpc(
        channel,
        ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod(),
        request,
        callOptions,
        headers
      )
  }

  /**
   * Skeletal implementation of the toolbox.pm.linux.v1.LinuxPrivilegedHelperService service based on Kotlin coroutines.
   */
  public abstract class LinuxPrivilegedHelperServiceCoroutineImplBase(
    coroutineContext: kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext,
  ) : io.grpc.kotlin.AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetSerialNumber.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getSerialNumber(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSerialNumberResponse = throw
        /**
         * The default body throws UNIMPLEMENTED instead of being abstract, so a subclass overrides
         * only the methods it actually serves. The method is still bound in bindService. A client
         * that reaches a method that was not overridden therefore gets this status instead of a
         * missing-method failure. The description names the full method so the client can see
         * which call was refused.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetSerialNumber is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.StartWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun startWireguard(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StartWireguardResponse = throw
        /**
         * Until it is overridden, every call to this method ends with UNIMPLEMENTED. The method
         * stays bound, so the server does not reject it as unknown.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.StartWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.StopWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun stopWireguard(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StopWireguardResponse = throw
        /**
         * The default rejects the call with UNIMPLEMENTED. Override it to serve the request;
         * anything else thrown other than a StatusException or cancellation reaches the client as
         * UNKNOWN.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.StopWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.StatusWireguard.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun statusWireguard(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.StatusWireguardResponse = throw
        /**
         * An unoverridden default answers with UNIMPLEMENTED, and the description carries the full
         * method name.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.StatusWireguard is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetSystemUuid.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getSystemUuid(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSystemUuidRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetSystemUuidResponse = throw
        /**
         * This throws UNIMPLEMENTED by default, so a partial implementation still starts and
         * refuses only the methods it leaves alone.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetSystemUuid is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetNessusAgentUuid.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getNessusAgentUuid(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentUuidResponse = throw
        /**
         * The default refusal uses UNIMPLEMENTED. A subclass that overrides this should throw
         * StatusException to choose the status the client sees.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetNessusAgentUuid is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetNessusAgentVersion.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun getNessusAgentVersion(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.GetNessusAgentVersionResponse = throw
        /**
         * Until overridden, clients get UNIMPLEMENTED here rather than an error for an unknown
         * method.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.GetNessusAgentVersion is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallNessusAgentPackage.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installNessusAgentPackage(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallNessusAgentPackageResponse = throw
        /**
         * The default fails the call with UNIMPLEMENTED. Cancellation of the handler's coroutine
         * is reported to the client as CANCELLED instead.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallNessusAgentPackage is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.LinkNessusAgent.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun linkNessusAgent(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.LinkNessusAgentRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.LinkNessusAgentResponse = throw
        /**
         * This throws UNIMPLEMENTED unless a subclass provides the body, and it stays registered
         * in bindService either way.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.LinkNessusAgent is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.UninstallNessusAgent.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun uninstallNessusAgent(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.UninstallNessusAgentResponse = throw
        /**
         * The default refusal names this method in its description, so the client can tell which
         * call was refused.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.UninstallNessusAgent is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallCiscoSecureClient.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installCiscoSecureClient(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallCiscoSecureClientRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallCiscoSecureClientResponse = throw
        /**
         * The default is UNIMPLEMENTED. An override's other exceptions become UNKNOWN with the
         * exception as the cause.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallCiscoSecureClient is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.DownloadAndInstallCiscoVpn.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun downloadAndInstallCiscoVpn(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.DownloadAndInstallCiscoVpnRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.DownloadAndInstallCiscoVpnResponse = throw
        /**
         * Unoverridden, this rejects every request with UNIMPLEMENTED while remaining bound.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.DownloadAndInstallCiscoVpn is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallVpnProfile.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installVpnProfile(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallVpnProfileResponse = throw
        /**
         * This throws UNIMPLEMENTED by default, so overriding only some methods is allowed.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallVpnProfile is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallToolboxUpdate.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun installToolboxUpdate(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.InstallToolboxUpdateResponse = throw
        /**
         * The default body refuses with UNIMPLEMENTED. The description text repeats the service
         * name from SERVICE_NAME.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.InstallToolboxUpdate is unimplemented"))

    /**
     * Returns the response to an RPC for toolbox.pm.linux.v1.LinuxPrivilegedHelperService.ImportRootCertificates.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    public open suspend fun importRootCertificates(request: ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.ImportRootCertificatesRequest): ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.Linux.ImportRootCertificatesResponse = throw
        /**
         * This is the last default refusal; every method here has a matching addMethod entry in
         * bindService.
         */
        io.grpc.StatusException(io.grpc.Status.UNIMPLEMENTED.withDescription("Method toolbox.pm.linux.v1.LinuxPrivilegedHelperService.ImportRootCertificates is unimplemented"))

    /**
     * This is final so a subclass cannot drop a method or register its own set. The gRPC builder
     * requires each method in the service descriptor to be added exactly once. It rejects a method
     * from another service or a duplicate name, and build() fails if a descriptor method has no
     * handler. A new RPC therefore has to appear in the descriptor and in this chain together. The
     * order of addMethod calls does not matter. Every handler runs in this.context, the coroutine
     * context passed to the constructor, which defaults to an empty context.
     */
    public final override fun bindService(): io.grpc.ServerServiceDefinition = ServerServiceDefinition.builder(LinuxPrivilegedHelperServiceGrpc.getServiceDescriptor())
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetSerialNumberMethod(),
      implementation = ::getSerialNumber
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStartWireguardMethod(),
      implementation = ::startWireguard
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStopWireguardMethod(),
      implementation = ::stopWireguard
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getStatusWireguardMethod(),
      implementation = ::statusWireguard
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetSystemUuidMethod(),
      implementation = ::getSystemUuid
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod(),
      implementation = ::getNessusAgentUuid
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod(),
      implementation = ::getNessusAgentVersion
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod(),
      implementation = ::installNessusAgentPackage
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod(),
      implementation = ::linkNessusAgent
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod(),
      implementation = ::uninstallNessusAgent
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod(),
      implementation = ::installCiscoSecureClient
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getDownloadAndInstallCiscoVpnMethod(),
      implementation = ::downloadAndInstallCiscoVpn
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod(),
      implementation = ::installVpnProfile
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getInstallToolboxUpdateMethod(),
      implementation = ::installToolboxUpdate
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = ch.ethz.netcenter.grpc.toolbox.pm.linux.v1.LinuxPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod(),
      implementation = ::importRootCertificates
    )).build()
  }
}
