/*
 * Defines the client and server plumbing for a service of fourteen calls, all unary, under the
 * name held in SERVICE_NAME. Each call has a descriptor that is built on first use and then
 * cached; it ties the call's full name to protobuf marshallers for its request and response
 * messages from the Macos class. Clients get one of four stub flavours from a Channel, and every
 * stub method fetches the same cached descriptor before it starts a call. On the server side,
 * bindService pairs each descriptor with a MethodHandlers instance whose integer id routes the
 * decoded request to the matching AsyncService method. getServiceDescriptor gathers all fourteen
 * descriptors into one ServiceDescriptor.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Holds only static members and nested types. The private constructor below stops anyone from
 * making an instance, so the class serves purely as a namespace for the cached descriptors, the
 * stub factories and the server binding.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class MacOSPrivilegedHelperServiceGrpc {

  /**
   * Blocks instances. All shared state lives in static volatile fields that are filled in on first
   * use and never reset.
   */
  private MacOSPrivilegedHelperServiceGrpc() {}

  /**
   * Path prefix shared by all fourteen descriptors, every RpcMethod annotation and
   * getServiceDescriptor. Clients send it in each call's path and servers route on it, so both
   * sides must be built with the same value. Otherwise calls fail to match any registered method.
   */
  public static final java.lang.String SERVICE_NAME = "toolbox.pm.macos.v1.MacOSPrivilegedHelperService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse> getSetAutostartMethod;

  /**
   * Restates the call's name, message types and unary kind so that tools can find the descriptor
   * by reflection without calling the getter. Its fullMethodName, SERVICE_NAME + '/' +
   * "SetAutostart", must stay equal to the name the builder below produces, or the two would
   * describe different calls.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SetAutostart",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse> getSetAutostartMethod() {
    // Copies the volatile field into a local, so the fast path reads the volatile only once. The
    // value returned then cannot change between the check and the return.
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse> getSetAutostartMethod;
    // Unlocked first check. Once the descriptor exists, every later call returns from here without
    // taking the class lock, which keeps the common case cheap.
    if ((getSetAutostartMethod = MacOSPrivilegedHelperServiceGrpc.getSetAutostartMethod) == null) {
      // Locks the class object, the same monitor that every descriptor getter and
      // getServiceDescriptor use, so only one thread at a time builds any of these cached values.
      // Java monitors are reentrant, so getServiceDescriptor can call this getter while it already
      // holds the lock.
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        // Second check inside the lock covers the case where another thread built the descriptor
        // between the first check and taking the lock. Without it, two distinct descriptor objects
        // could be built and published one after the other.
        if ((getSetAutostartMethod = MacOSPrivilegedHelperServiceGrpc.getSetAutostartMethod) == null) {
          // Builds the descriptor and stores it in both the field and the local in one chained
          // assignment. The volatile write publishes a fully built object to other threads.
          // generateFullMethodName joins the parts with a slash, giving
          // toolbox.pm.macos.v1.MacOSPrivilegedHelperService/SetAutostart. If any builder step
          // throws, the assignment never happens and the field stays null, so the next call tries
          // again.
          MacOSPrivilegedHelperServiceGrpc.getSetAutostartMethod = getSetAutostartMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SetAutostart"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("SetAutostart"))
              .build();
        }
      }
    }
    // After the first call this returns the same instance every time, so all four stubs,
    // bindService and getServiceDescriptor share one descriptor for this call.
    return getSetAutostartMethod;
  }

  /**
   * Cache for the RemoveNetworkProfile descriptor. It stays null until the getter first runs and
   * is volatile, so a thread that sees a non-null value also sees the fully built object behind
   * it.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse> getRemoveNetworkProfileMethod;

  /**
   * Keep the method string here identical to the one passed to generateFullMethodName and to the
   * schema supplier below. If they differ, tools that rely on reflection and the runtime would
   * disagree on the call's name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RemoveNetworkProfile",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse> getRemoveNetworkProfileMethod() {
    // Same pattern as the first getter: the volatile is read once into this local, and the later
    // checks and the return work only on the local.
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse> getRemoveNetworkProfileMethod;
    if ((getRemoveNetworkProfileMethod = MacOSPrivilegedHelperServiceGrpc.getRemoveNetworkProfileMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getRemoveNetworkProfileMethod = MacOSPrivilegedHelperServiceGrpc.getRemoveNetworkProfileMethod) == null) {
          // Built in the same double-checked way, the full name comes out as
          // toolbox.pm.macos.v1.MacOSPrivilegedHelperService/RemoveNetworkProfile. The schema
          // supplier keeps only the bare name and looks it up in the protobuf file descriptor when
          // asked. A typo there would give a null protobuf method descriptor, not a failed build.
          MacOSPrivilegedHelperServiceGrpc.getRemoveNetworkProfileMethod = getRemoveNetworkProfileMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "RemoveNetworkProfile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("RemoveNetworkProfile"))
              .build();
        }
      }
    }
    // Returns the cached descriptor; stub calls and the server binding both depend on getting this
    // one object.
    return getRemoveNetworkProfileMethod;
  }

  /**
   * Cache for the third call's descriptor, filled in by the getter below under the shared class
   * lock.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse> getStartWireguardMethod;

  /**
   * Describes the call as unary. bindService wraps its handler with asyncUnaryCall, and the stubs
   * use the unary ClientCalls helpers, so all three places must agree on this kind.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StartWireguard",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse> getStartWireguardMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse> getStartWireguardMethod;
    // Fast path. Once built, the descriptor is returned with no locking at all, so only threads
    // that race on the very first use ever contend for the class monitor.
    if ((getStartWireguardMethod = MacOSPrivilegedHelperServiceGrpc.getStartWireguardMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getStartWireguardMethod = MacOSPrivilegedHelperServiceGrpc.getStartWireguardMethod) == null) {
          // The request marshaller serialises outgoing requests on the client and parses incoming
          // ones on the server. ProtoUtils.marshaller takes the message's default instance as the
          // prototype whose parser it uses. The response marshaller does the same job in the other
          // direction.
          MacOSPrivilegedHelperServiceGrpc.getStartWireguardMethod = getStartWireguardMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StartWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("StartWireguard"))
              .build();
        }
      }
    }
    // Hands back the local copy, which equals the field's published value at the time it was read.
    return getStartWireguardMethod;
  }

  /**
   * Cache for the fourth call's descriptor. It is written only once, inside the synchronized
   * block, and read without a lock afterwards.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse> getStopWireguardMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StopWireguard",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse> getStopWireguardMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse> getStopWireguardMethod;
    // Unlocked read. A null here only means no thread has finished building the descriptor yet,
    // not that building has failed for good.
    if ((getStopWireguardMethod = MacOSPrivilegedHelperServiceGrpc.getStopWireguardMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getStopWireguardMethod = MacOSPrivilegedHelperServiceGrpc.getStopWireguardMethod) == null) {
          // Same builder chain as the other calls. setSampledToLocalTracing(true) marks the call
          // for sampling by gRPC's local tracing, and the schema supplier ties the descriptor back
          // to the protobuf definition of this call's name.
          MacOSPrivilegedHelperServiceGrpc.getStopWireguardMethod = getStopWireguardMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StopWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("StopWireguard"))
              .build();
        }
      }
    }
    // Returns the single shared instance for this call.
    return getStopWireguardMethod;
  }

  /**
   * Cache for the status call's descriptor. As with the others, it is volatile so that the
   * unlocked check in the getter is correct under the Java memory model.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse> getStatusWireguardMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StatusWireguard",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse> getStatusWireguardMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse> getStatusWireguardMethod;
    // Fast path: skips the lock whenever the descriptor is already set.
    if ((getStatusWireguardMethod = MacOSPrivilegedHelperServiceGrpc.getStatusWireguardMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getStatusWireguardMethod = MacOSPrivilegedHelperServiceGrpc.getStatusWireguardMethod) == null) {
          // setType(UNARY) means exactly one request and one response per call. The future stub
          // and the blocking stubs rely on that, since they only have unary helpers to call. The
          // descriptor is stored in the field only after build() returns.
          MacOSPrivilegedHelperServiceGrpc.getStatusWireguardMethod = getStatusWireguardMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StatusWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("StatusWireguard"))
              .build();
        }
      }
    }
    // Returns the descriptor that the stubs pass to newCall or blockingUnaryCall.
    return getStatusWireguardMethod;
  }

  /**
   * Cache for the tunnel-listing call's descriptor. It is null until first requested, for example
   * when a stub first issues this call or when getServiceDescriptor runs.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse> getListWireguardTunnelsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListWireguardTunnels",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse> getListWireguardTunnelsMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse> getListWireguardTunnelsMethod;
    // First check without the lock; once the descriptor exists, calls return right away.
    if ((getListWireguardTunnelsMethod = MacOSPrivilegedHelperServiceGrpc.getListWireguardTunnelsMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        // Rechecks under the lock so that two threads racing on first use build only one
        // descriptor between them.
        if ((getListWireguardTunnelsMethod = MacOSPrivilegedHelperServiceGrpc.getListWireguardTunnelsMethod) == null) {
          // Builds the descriptor. The name given to generateFullMethodName, the annotation's
          // fullMethodName and the schema supplier's argument must all spell the call the same
          // way, because the server matches incoming paths exactly.
          MacOSPrivilegedHelperServiceGrpc.getListWireguardTunnelsMethod = getListWireguardTunnelsMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ListWireguardTunnels"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("ListWireguardTunnels"))
              .build();
        }
      }
    }
    // Returns the cached descriptor for listing tunnels.
    return getListWireguardTunnelsMethod;
  }

  /**
   * Cache for the DeleteCertificate descriptor, shared by every stub and by the server binding.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse> getDeleteCertificateMethod;

  /**
   * The annotation's full name works out to
   * toolbox.pm.macos.v1.MacOSPrivilegedHelperService/DeleteCertificate, and it must match what the
   * builder produces.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteCertificate",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse> getDeleteCertificateMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse> getDeleteCertificateMethod;
    // Reads the volatile once. A non-null value is returned with no further work.
    if ((getDeleteCertificateMethod = MacOSPrivilegedHelperServiceGrpc.getDeleteCertificateMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getDeleteCertificateMethod = MacOSPrivilegedHelperServiceGrpc.getDeleteCertificateMethod) == null) {
          // Creates the descriptor with both marshallers bound to the DeleteCertificate message
          // types. If the request and response types here disagree with the casts in
          // MethodHandlers for id 6, the server fails with a ClassCastException when a call
          // arrives.
          MacOSPrivilegedHelperServiceGrpc.getDeleteCertificateMethod = getDeleteCertificateMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteCertificate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("DeleteCertificate"))
              .build();
        }
      }
    }
    // Returns the one DeleteCertificate descriptor.
    return getDeleteCertificateMethod;
  }

  /**
   * Cache for the eighth call's descriptor. Like the others, it is never cleared once set.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetNessusAgentUuid",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod;
    // Lock-free check. Every call after the first build ends here.
    if ((getGetNessusAgentUuidMethod = MacOSPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getGetNessusAgentUuidMethod = MacOSPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod) == null) {
          // Same double-checked build. The full name is SERVICE_NAME, a slash and this call's
          // name, and the schema supplier stores that bare name for a later protobuf lookup.
          MacOSPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod = getGetNessusAgentUuidMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetNessusAgentUuid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("GetNessusAgentUuid"))
              .build();
        }
      }
    }
    // Returns the cached descriptor for this call.
    return getGetNessusAgentUuidMethod;
  }

  /**
   * Cache for the package-install call's descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse> getInstallNessusAgentPackageMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallNessusAgentPackage",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse> getInstallNessusAgentPackageMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse> getInstallNessusAgentPackageMethod;
    // Unlocked first check of the double-checked pattern.
    if ((getInstallNessusAgentPackageMethod = MacOSPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getInstallNessusAgentPackageMethod = MacOSPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod) == null) {
          // Builds the descriptor for this call. The default instances passed to
          // ProtoUtils.marshaller decide which message class the server's parser produces, which
          // is what makes the cast in MethodHandlers for id 8 hold.
          MacOSPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod = getInstallNessusAgentPackageMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallNessusAgentPackage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("InstallNessusAgentPackage"))
              .build();
        }
      }
    }
    // Returns the single descriptor instance for this call.
    return getInstallNessusAgentPackageMethod;
  }

  /**
   * Cache for the agent-linking call's descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse> getLinkNessusAgentMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "LinkNessusAgent",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse> getLinkNessusAgentMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse> getLinkNessusAgentMethod;
    // Returns without locking whenever the field is already set.
    if ((getLinkNessusAgentMethod = MacOSPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getLinkNessusAgentMethod = MacOSPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod) == null) {
          // Builds and publishes the descriptor in one step inside the lock. Other threads see
          // either null or the finished object, never a partly built one.
          MacOSPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod = getLinkNessusAgentMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "LinkNessusAgent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("LinkNessusAgent"))
              .build();
        }
      }
    }
    // Returns the cached descriptor for this call.
    return getLinkNessusAgentMethod;
  }

  /**
   * Cache for the first uninstall call's descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse> getUninstallNessusAgentMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UninstallNessusAgent",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse> getUninstallNessusAgentMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse> getUninstallNessusAgentMethod;
    // First check; the lock is only taken while the field is still null.
    if ((getUninstallNessusAgentMethod = MacOSPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getUninstallNessusAgentMethod = MacOSPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod) == null) {
          // Rechecked and built under the shared class monitor. If the builder throws, the field
          // stays null and a later call retries the build.
          MacOSPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod = getUninstallNessusAgentMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "UninstallNessusAgent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("UninstallNessusAgent"))
              .build();
        }
      }
    }
    // Returns this call's descriptor.
    return getUninstallNessusAgentMethod;
  }

  /**
   * Cache for the second uninstall call's descriptor; it follows the same lifecycle as the other
   * fields.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse> getUninstallSamAgentMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UninstallSamAgent",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse> getUninstallSamAgentMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse> getUninstallSamAgentMethod;
    // Unlocked check of the cached value.
    if ((getUninstallSamAgentMethod = MacOSPrivilegedHelperServiceGrpc.getUninstallSamAgentMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getUninstallSamAgentMethod = MacOSPrivilegedHelperServiceGrpc.getUninstallSamAgentMethod) == null) {
          // Builds the descriptor with marshallers for this call's own request and response
          // messages. These must pair with id 11 in bindService and in the MethodHandlers switch.
          MacOSPrivilegedHelperServiceGrpc.getUninstallSamAgentMethod = getUninstallSamAgentMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "UninstallSamAgent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("UninstallSamAgent"))
              .build();
        }
      }
    }
    // Returns the shared descriptor.
    return getUninstallSamAgentMethod;
  }

  /**
   * Cache for the client-package install call's descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse> getInstallCiscoSecureClientPkgMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallCiscoSecureClientPkg",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse> getInstallCiscoSecureClientPkgMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse> getInstallCiscoSecureClientPkgMethod;
    // Fast path without the lock.
    if ((getInstallCiscoSecureClientPkgMethod = MacOSPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientPkgMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getInstallCiscoSecureClientPkgMethod = MacOSPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientPkgMethod) == null) {
          // Built under the lock with this call's message types. The schema supplier receives the
          // same bare name that the annotation and generateFullMethodName use.
          MacOSPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientPkgMethod = getInstallCiscoSecureClientPkgMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallCiscoSecureClientPkg"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("InstallCiscoSecureClientPkg"))
              .build();
        }
      }
    }
    // Returns the cached descriptor for this call.
    return getInstallCiscoSecureClientPkgMethod;
  }

  /**
   * Cache for the InstallVpnProfile descriptor, the last of the fourteen.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse> getInstallVpnProfileMethod;

  /**
   * Its full name resolves to toolbox.pm.macos.v1.MacOSPrivilegedHelperService/InstallVpnProfile;
   * the builder below must produce the same string.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallVpnProfile",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse> getInstallVpnProfileMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse> getInstallVpnProfileMethod;
    // Unlocked read of the cache, as in every other getter.
    if ((getInstallVpnProfileMethod = MacOSPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod) == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        if ((getInstallVpnProfileMethod = MacOSPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod) == null) {
          // Builds and publishes the last descriptor. It is paired with id 13 in bindService and
          // is added last in getServiceDescriptor.
          MacOSPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod = getInstallVpnProfileMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallVpnProfile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceMethodDescriptorSupplier("InstallVpnProfile"))
              .build();
        }
      }
    }
    // Returns the InstallVpnProfile descriptor.
    return getInstallVpnProfileMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static MacOSPrivilegedHelperServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets AbstractStub.newStub create the concrete stub type even though
    // its constructor is private. newStub supplies the channel and default CallOptions.
    io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceStub>() {
        @java.lang.Override
        public MacOSPrivilegedHelperServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MacOSPrivilegedHelperServiceStub(channel, callOptions);
        }
      };
    // Delegates to AbstractStub.newStub, which calls the factory above. The result carries default
    // call options until the caller derives a copy with, for example, withDeadline.
    return MacOSPrivilegedHelperServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static MacOSPrivilegedHelperServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // Same factory approach for the blocking V2 flavour, whose constructor is also private.
    io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceBlockingV2Stub>() {
        @java.lang.Override
        public MacOSPrivilegedHelperServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MacOSPrivilegedHelperServiceBlockingV2Stub(channel, callOptions);
        }
      };
    // Returns a blocking V2 stub bound to the given channel with default options.
    return MacOSPrivilegedHelperServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static MacOSPrivilegedHelperServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for the classic blocking stub. For these unary calls it behaves the same as the V2
    // stub.
    io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceBlockingStub>() {
        @java.lang.Override
        public MacOSPrivilegedHelperServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MacOSPrivilegedHelperServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns a blocking stub bound to the channel.
    return MacOSPrivilegedHelperServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static MacOSPrivilegedHelperServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the future-returning stub.
    io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MacOSPrivilegedHelperServiceFutureStub>() {
        @java.lang.Override
        public MacOSPrivilegedHelperServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MacOSPrivilegedHelperServiceFutureStub(channel, callOptions);
        }
      };
    // Returns a future stub. Each of its calls starts right away and completes through the
    // returned ListenableFuture.
    return MacOSPrivilegedHelperServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract with one default method per call. Each default answers with
   * UNIMPLEMENTED, so an implementation may override only the calls it supports, and clients get a
   * clear status for the rest.
   */
  public interface AsyncService {

    default void setAutostart(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse> responseObserver) {
      // asyncUnimplementedUnaryCall closes the call with an UNIMPLEMENTED status that names the
      // descriptor's method. Nothing is sent through onNext.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetAutostartMethod(), responseObserver);
    }

    default void removeNetworkProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse> responseObserver) {
      // Default reply for RemoveNetworkProfile; the request is ignored.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRemoveNetworkProfileMethod(), responseObserver);
    }

    default void startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse> responseObserver) {
      // Unimplemented default. Overriding it is the only way this call can succeed on the server.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStartWireguardMethod(), responseObserver);
    }

    default void stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse> responseObserver) {
      // Reports UNIMPLEMENTED unless a subclass overrides it.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStopWireguardMethod(), responseObserver);
    }

    default void statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse> responseObserver) {
      // Reports UNIMPLEMENTED using this call's own descriptor, so the status names the right
      // method.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStatusWireguardMethod(), responseObserver);
    }

    default void listWireguardTunnels(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse> responseObserver) {
      // Default reply for the listing call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListWireguardTunnelsMethod(), responseObserver);
    }

    default void deleteCertificate(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse> responseObserver) {
      // Default reply for DeleteCertificate; an override must finish with either onNext and
      // onCompleted, or onError.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteCertificateMethod(), responseObserver);
    }

    default void getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse> responseObserver) {
      // Unimplemented default for the UUID lookup.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNessusAgentUuidMethod(), responseObserver);
    }

    default void installNessusAgentPackage(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse> responseObserver) {
      // Unimplemented default for the package-install call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallNessusAgentPackageMethod(), responseObserver);
    }

    default void linkNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse> responseObserver) {
      // Unimplemented default for the linking call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getLinkNessusAgentMethod(), responseObserver);
    }

    default void uninstallNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse> responseObserver) {
      // Unimplemented default for the first uninstall call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUninstallNessusAgentMethod(), responseObserver);
    }

    default void uninstallSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse> responseObserver) {
      // Unimplemented default for the second uninstall call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUninstallSamAgentMethod(), responseObserver);
    }

    default void installCiscoSecureClientPkg(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse> responseObserver) {
      // Unimplemented default for the client-package install call.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallCiscoSecureClientPkgMethod(), responseObserver);
    }

    default void installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse> responseObserver) {
      // Unimplemented default for InstallVpnProfile.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallVpnProfileMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service MacOSPrivilegedHelperService.
   */
  public static abstract class MacOSPrivilegedHelperServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so subclasses cannot change how they are bound. They override AsyncService methods,
     * and this routes them through the static bindService that pairs each descriptor with its
     * handler.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // A new ServerServiceDefinition is built on each call, but it reuses the cached descriptors.
      return MacOSPrivilegedHelperServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service MacOSPrivilegedHelperService.
   */
  public static final class MacOSPrivilegedHelperServiceStub
      extends io.grpc.stub.AbstractAsyncStub<MacOSPrivilegedHelperServiceStub> {
    /**
     * Private, so outside code must go through newStub, which keeps stub creation on the factory
     * path.
     */
    private MacOSPrivilegedHelperServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when methods such as withDeadline or withCallOptions derive a copy.
     * Returning the concrete type keeps the call methods available on that copy.
     */
    @java.lang.Override
    protected MacOSPrivilegedHelperServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // The copy shares the channel and takes the new options; the original stub is left
      // unchanged.
      return new MacOSPrivilegedHelperServiceStub(channel, callOptions);
    }

    public void setAutostart(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse> responseObserver) {
      // Creates a fresh ClientCall with the stub's current options and starts it. The response
      // arrives through responseObserver as onNext followed by onCompleted, or as onError if the
      // call fails; this method returns before either happens.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetAutostartMethod(), getCallOptions()), request, responseObserver);
    }

    public void removeNetworkProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse> responseObserver) {
      // Same asynchronous pattern for RemoveNetworkProfile. Each invocation opens its own call on
      // the channel.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRemoveNetworkProfileMethod(), getCallOptions()), request, responseObserver);
    }

    public void startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse> responseObserver) {
      // Asynchronous call. Errors reach the observer's onError instead of being thrown here.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    public void stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse> responseObserver) {
      // Starts the call and returns at once.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStopWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    public void statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse> responseObserver) {
      // Asynchronous status call. The observer's callbacks may run on a thread other than the
      // caller's.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStatusWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    public void listWireguardTunnels(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse> responseObserver) {
      // Starts the listing call; the result comes through the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListWireguardTunnelsMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteCertificate(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse> responseObserver) {
      // Asynchronous DeleteCertificate. The deadline in the stub's CallOptions, if any, applies to
      // this call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteCertificateMethod(), getCallOptions()), request, responseObserver);
    }

    public void getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse> responseObserver) {
      // Starts the UUID lookup asynchronously.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNessusAgentUuidMethod(), getCallOptions()), request, responseObserver);
    }

    public void installNessusAgentPackage(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse> responseObserver) {
      // Starts the package-install call asynchronously.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallNessusAgentPackageMethod(), getCallOptions()), request, responseObserver);
    }

    public void linkNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse> responseObserver) {
      // Starts the linking call asynchronously.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLinkNessusAgentMethod(), getCallOptions()), request, responseObserver);
    }

    public void uninstallNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse> responseObserver) {
      // Starts the first uninstall call asynchronously.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUninstallNessusAgentMethod(), getCallOptions()), request, responseObserver);
    }

    public void uninstallSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse> responseObserver) {
      // Starts the second uninstall call asynchronously.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUninstallSamAgentMethod(), getCallOptions()), request, responseObserver);
    }

    public void installCiscoSecureClientPkg(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse> responseObserver) {
      // Starts the client-package install call asynchronously.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallCiscoSecureClientPkgMethod(), getCallOptions()), request, responseObserver);
    }

    public void installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse> responseObserver) {
      // Starts InstallVpnProfile asynchronously, with the same observer contract as the other
      // calls.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallVpnProfileMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service MacOSPrivilegedHelperService.
   */
  public static final class MacOSPrivilegedHelperServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<MacOSPrivilegedHelperServiceBlockingV2Stub> {
    /**
     * Private; instances come only from newBlockingV2Stub or from build.
     */
    private MacOSPrivilegedHelperServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Lets with-style option changes return this concrete blocking V2 type.
     */
    @java.lang.Override
    protected MacOSPrivilegedHelperServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MacOSPrivilegedHelperServiceBlockingV2Stub(channel, callOptions);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse setAutostart(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest request) {
      // blockingUnaryCall waits on the calling thread until the response arrives and returns it. A
      // failed call surfaces as a StatusRuntimeException carrying the status, not as a null
      // result.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetAutostartMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse removeNetworkProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest request) {
      // Blocks until the RemoveNetworkProfile response or an error status comes back.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRemoveNetworkProfileMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest request) {
      // Blocking call. A deadline set on the stub is the way to keep it from waiting without
      // limit.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStartWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest request) {
      // Blocks until the call completes.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStopWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest request) {
      // Blocks until the status response arrives.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatusWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse listWireguardTunnels(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest request) {
      // Blocks until the listing response arrives.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListWireguardTunnelsMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse deleteCertificate(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest request) {
      // Blocks until the DeleteCertificate response arrives, or throws on a non-OK status.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteCertificateMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest request) {
      // Blocking UUID lookup.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentUuidMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse installNessusAgentPackage(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest request) {
      // Blocking package-install call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallNessusAgentPackageMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse linkNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest request) {
      // Blocking linking call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLinkNessusAgentMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse uninstallNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest request) {
      // Blocking first uninstall call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUninstallNessusAgentMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse uninstallSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest request) {
      // Blocking second uninstall call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUninstallSamAgentMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse installCiscoSecureClientPkg(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest request) {
      // Blocking client-package install call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallCiscoSecureClientPkgMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest request) {
      // Blocking InstallVpnProfile; it returns the decoded response message.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallVpnProfileMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service MacOSPrivilegedHelperService.
   */
  public static final class MacOSPrivilegedHelperServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<MacOSPrivilegedHelperServiceBlockingStub> {
    /**
     * Private; instances come from newBlockingStub or from build.
     */
    private MacOSPrivilegedHelperServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps derived copies typed as this blocking stub.
     */
    @java.lang.Override
    protected MacOSPrivilegedHelperServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MacOSPrivilegedHelperServiceBlockingStub(channel, callOptions);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse setAutostart(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest request) {
      // Same helper and argument order as the V2 stub, so for these unary calls the two flavours
      // behave identically.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetAutostartMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse removeNetworkProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest request) {
      // Waits for the RemoveNetworkProfile reply on the calling thread.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRemoveNetworkProfileMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest request) {
      // Waits for the reply on the calling thread.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStartWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest request) {
      // Waits for the reply on the calling thread.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStopWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest request) {
      // Waits for the status reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatusWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse listWireguardTunnels(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest request) {
      // Waits for the listing reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListWireguardTunnelsMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse deleteCertificate(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest request) {
      // Waits for the DeleteCertificate reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteCertificateMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest request) {
      // Waits for the UUID reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentUuidMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse installNessusAgentPackage(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest request) {
      // Waits for the package-install reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallNessusAgentPackageMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse linkNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest request) {
      // Waits for the linking reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLinkNessusAgentMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse uninstallNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest request) {
      // Waits for the first uninstall reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUninstallNessusAgentMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse uninstallSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest request) {
      // Waits for the second uninstall reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUninstallSamAgentMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse installCiscoSecureClientPkg(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest request) {
      // Waits for the client-package install reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallCiscoSecureClientPkgMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest request) {
      // Waits for the InstallVpnProfile reply.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallVpnProfileMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service MacOSPrivilegedHelperService.
   */
  public static final class MacOSPrivilegedHelperServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<MacOSPrivilegedHelperServiceFutureStub> {
    /**
     * Private; instances come from newFutureStub or from build.
     */
    private MacOSPrivilegedHelperServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Keeps copies made by with-style methods typed as the future stub.
     */
    @java.lang.Override
    protected MacOSPrivilegedHelperServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MacOSPrivilegedHelperServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse> setAutostart(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest request) {
      // futureUnaryCall starts the call at once and returns a ListenableFuture. It completes with
      // the response or fails with the call's status error, and cancelling the future cancels the
      // call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetAutostartMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse> removeNetworkProfile(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest request) {
      // Future-returning RemoveNetworkProfile; the caller attaches listeners or waits on get.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRemoveNetworkProfileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse> startWireguard(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest request) {
      // Starts the call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartWireguardMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse> stopWireguard(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest request) {
      // Starts the call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStopWireguardMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse> statusWireguard(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest request) {
      // Starts the status call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStatusWireguardMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse> listWireguardTunnels(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest request) {
      // Starts the listing call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getListWireguardTunnelsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse> deleteCertificate(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest request) {
      // Starts DeleteCertificate and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteCertificateMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse> getNessusAgentUuid(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest request) {
      // Starts the UUID lookup and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNessusAgentUuidMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse> installNessusAgentPackage(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest request) {
      // Starts the package-install call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallNessusAgentPackageMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse> linkNessusAgent(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest request) {
      // Starts the linking call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getLinkNessusAgentMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse> uninstallNessusAgent(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest request) {
      // Starts the first uninstall call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUninstallNessusAgentMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse> uninstallSamAgent(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest request) {
      // Starts the second uninstall call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUninstallSamAgentMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse> installCiscoSecureClientPkg(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest request) {
      // Starts the client-package install call and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallCiscoSecureClientPkgMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse> installVpnProfile(
        ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest request) {
      // Starts InstallVpnProfile and returns its future.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallVpnProfileMethod(), getCallOptions()), request);
    }
  }

  /**
   * Routing ids for MethodHandlers, numbered 0 to 13 in the same order as the descriptors. They
   * never go on the wire; they only need to be distinct and to match both the switch cases and the
   * ids used in bindService. Adding a call means a new field, getter, default method, a method in
   * each of the four stubs, an id, a case, a bindService entry and a getServiceDescriptor entry.
   */
  private static final int METHODID_SET_AUTOSTART = 0;
  /**
   * Id 1 routes to removeNetworkProfile.
   */
  private static final int METHODID_REMOVE_NETWORK_PROFILE = 1;
  private static final int METHODID_START_WIREGUARD = 2;
  private static final int METHODID_STOP_WIREGUARD = 3;
  private static final int METHODID_STATUS_WIREGUARD = 4;
  private static final int METHODID_LIST_WIREGUARD_TUNNELS = 5;
  private static final int METHODID_DELETE_CERTIFICATE = 6;
  private static final int METHODID_GET_NESSUS_AGENT_UUID = 7;
  private static final int METHODID_INSTALL_NESSUS_AGENT_PACKAGE = 8;
  private static final int METHODID_LINK_NESSUS_AGENT = 9;
  private static final int METHODID_UNINSTALL_NESSUS_AGENT = 10;
  private static final int METHODID_UNINSTALL_SAM_AGENT = 11;
  private static final int METHODID_INSTALL_CISCO_SECURE_CLIENT_PKG = 12;
  /**
   * Highest id, 13, routes to installVpnProfile.
   */
  private static final int METHODID_INSTALL_VPN_PROFILE = 13;

  /**
   * Adapter handed to ServerCalls. It implements all four handler interfaces, so one class can
   * serve any call kind, and methodId picks the target. Only the unary invoke is reached here,
   * because bindService wraps every instance with asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Implementation that receives the dispatched calls. All fourteen handlers made in one
     * bindService run share it.
     */
    private final AsyncService serviceImpl;
    /**
     * One of the METHODID constants, fixed at construction, so each handler forwards to exactly
     * one service method.
     */
    private final int methodId;

    /**
     * Does no checking here. An id without a case only shows up when the first request reaches
     * invoke.
     */
    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unchecked casts are sound only because bindService pairs each id with the descriptor
      // whose marshallers produce that request type. For example, id 0 arrives with a
      // SetAutostartRequest and goes to setAutostart. A wrong pairing would throw
      // ClassCastException when a call arrives.
      switch (methodId) {
        case METHODID_SET_AUTOSTART:
          serviceImpl.setAutostart((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse>) responseObserver);
          // Each break stops fall-through. Without it, the next case would also run, with a
          // request cast to the wrong type.
          break;
        case METHODID_REMOVE_NETWORK_PROFILE:
          serviceImpl.removeNetworkProfile((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse>) responseObserver);
          break;
        case METHODID_START_WIREGUARD:
          serviceImpl.startWireguard((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse>) responseObserver);
          break;
        case METHODID_STOP_WIREGUARD:
          serviceImpl.stopWireguard((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse>) responseObserver);
          break;
        case METHODID_STATUS_WIREGUARD:
          serviceImpl.statusWireguard((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse>) responseObserver);
          break;
        case METHODID_LIST_WIREGUARD_TUNNELS:
          serviceImpl.listWireguardTunnels((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse>) responseObserver);
          break;
        case METHODID_DELETE_CERTIFICATE:
          serviceImpl.deleteCertificate((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse>) responseObserver);
          break;
        case METHODID_GET_NESSUS_AGENT_UUID:
          serviceImpl.getNessusAgentUuid((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse>) responseObserver);
          break;
        case METHODID_INSTALL_NESSUS_AGENT_PACKAGE:
          serviceImpl.installNessusAgentPackage((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse>) responseObserver);
          break;
        case METHODID_LINK_NESSUS_AGENT:
          serviceImpl.linkNessusAgent((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse>) responseObserver);
          break;
        case METHODID_UNINSTALL_NESSUS_AGENT:
          serviceImpl.uninstallNessusAgent((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse>) responseObserver);
          break;
        case METHODID_UNINSTALL_SAM_AGENT:
          serviceImpl.uninstallSamAgent((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse>) responseObserver);
          break;
        case METHODID_INSTALL_CISCO_SECURE_CLIENT_PKG:
          serviceImpl.installCiscoSecureClientPkg((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse>) responseObserver);
          break;
        case METHODID_INSTALL_VPN_PROFILE:
          serviceImpl.installVpnProfile((ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse>) responseObserver);
          break;
        default:
          // Reached only if a handler was built with an id that has no case. No id used in
          // bindService leads here.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point that the client-streaming and bidirectional interfaces require. The
     * switch holds only a default, so this always throws; no call here is streaming, and
     * bindService never wires this path.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds a fresh server definition from the cached ServiceDescriptor. Each addMethod pairs one
   * descriptor with a handler carrying the matching id; that pairing is what makes the casts in
   * MethodHandlers valid. For example, the first entry binds the SetAutostart descriptor to id 0,
   * which invoke routes to service.setAutostart. Each run creates new handler objects.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getSetAutostartMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.SetAutostartResponse>(
                service, METHODID_SET_AUTOSTART)))
        .addMethod(
          getRemoveNetworkProfileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.RemoveNetworkProfileResponse>(
                service, METHODID_REMOVE_NETWORK_PROFILE)))
        .addMethod(
          getStartWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StartWireguardResponse>(
                service, METHODID_START_WIREGUARD)))
        .addMethod(
          getStopWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StopWireguardResponse>(
                service, METHODID_STOP_WIREGUARD)))
        .addMethod(
          getStatusWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.StatusWireguardResponse>(
                service, METHODID_STATUS_WIREGUARD)))
        .addMethod(
          getListWireguardTunnelsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.ListWireguardTunnelsResponse>(
                service, METHODID_LIST_WIREGUARD_TUNNELS)))
        .addMethod(
          getDeleteCertificateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.DeleteCertificateResponse>(
                service, METHODID_DELETE_CERTIFICATE)))
        .addMethod(
          getGetNessusAgentUuidMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.GetNessusAgentUuidResponse>(
                service, METHODID_GET_NESSUS_AGENT_UUID)))
        .addMethod(
          getInstallNessusAgentPackageMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallNessusAgentPackageResponse>(
                service, METHODID_INSTALL_NESSUS_AGENT_PACKAGE)))
        .addMethod(
          getLinkNessusAgentMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.LinkNessusAgentResponse>(
                service, METHODID_LINK_NESSUS_AGENT)))
        .addMethod(
          getUninstallNessusAgentMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallNessusAgentResponse>(
                service, METHODID_UNINSTALL_NESSUS_AGENT)))
        .addMethod(
          getUninstallSamAgentMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentResponse>(
                service, METHODID_UNINSTALL_SAM_AGENT)))
        .addMethod(
          getInstallCiscoSecureClientPkgMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallCiscoSecureClientPkgResponse>(
                service, METHODID_INSTALL_CISCO_SECURE_CLIENT_PKG)))
        .addMethod(
          getInstallVpnProfileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.InstallVpnProfileResponse>(
                service, METHODID_INSTALL_VPN_PROFILE)))
        .build();
  }

  /**
   * Links the descriptors back to the protobuf schema. The file descriptor comes from Macos, and
   * the service is looked up by its simple name. The lookups happen only when a tool asks, not
   * when the descriptors are built.
   */
  private static abstract class MacOSPrivilegedHelperServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    /**
     * No state; subclasses add only what they need.
     */
    MacOSPrivilegedHelperServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Returns the protobuf file descriptor that holds this service's messages and definition.
      return ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up by its simple name. findServiceByName returns null if the name is
      // absent, so this string must match the proto's service name.
      return getFileDescriptor().findServiceByName("MacOSPrivilegedHelperService");
    }
  }

  /**
   * Adds nothing to the base; getServiceDescriptor attaches one instance at service level as its
   * schema descriptor.
   */
  private static final class MacOSPrivilegedHelperServiceFileDescriptorSupplier
      extends MacOSPrivilegedHelperServiceBaseDescriptorSupplier {
    MacOSPrivilegedHelperServiceFileDescriptorSupplier() {}
  }

  /**
   * One instance per call descriptor. It resolves the protobuf method by the bare name given at
   * construction.
   */
  private static final class MacOSPrivilegedHelperServiceMethodDescriptorSupplier
      extends MacOSPrivilegedHelperServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Bare method name such as SetAutostart, without the service prefix.
     */
    private final java.lang.String methodName;

    /**
     * Stores the name only; it is not checked against the schema until getMethodDescriptor runs.
     */
    MacOSPrivilegedHelperServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Looks the method up each time it is asked, without caching. findMethodByName returns null
      // for an unknown name.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole-service descriptor. It is null until first requested and then kept for
   * good.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the ServiceDescriptor on first use with the same double-checked locking as the method
   * getters. The fourteen getter calls inside re-enter the class monitor this thread already
   * holds, which Java allows, so the nested locking cannot deadlock.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single read of the volatile for the fast path.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    // Skips the lock once the descriptor exists.
    if (result == null) {
      synchronized (MacOSPrivilegedHelperServiceGrpc.class) {
        // Rereads under the lock because another thread may have finished building while this one
        // waited.
        result = serviceDescriptor;
        // Only the first thread to get here builds the descriptor; later ones find it already set.
        if (result == null) {
          // Adds every call's descriptor, which builds any that do not exist yet. The builder
          // requires each method to belong to SERVICE_NAME, so a descriptor built with a different
          // prefix would make build throw. The field stays null in that case.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new MacOSPrivilegedHelperServiceFileDescriptorSupplier())
              .addMethod(getSetAutostartMethod())
              .addMethod(getRemoveNetworkProfileMethod())
              .addMethod(getStartWireguardMethod())
              .addMethod(getStopWireguardMethod())
              .addMethod(getStatusWireguardMethod())
              .addMethod(getListWireguardTunnelsMethod())
              .addMethod(getDeleteCertificateMethod())
              .addMethod(getGetNessusAgentUuidMethod())
              .addMethod(getInstallNessusAgentPackageMethod())
              .addMethod(getLinkNessusAgentMethod())
              .addMethod(getUninstallNessusAgentMethod())
              .addMethod(getUninstallSamAgentMethod())
              .addMethod(getInstallCiscoSecureClientPkgMethod())
              .addMethod(getInstallVpnProfileMethod())
              .build();
        }
      }
    }
    // Returns the cached descriptor; bindService also relies on it to name the service it builds.
    return result;
  }
}
