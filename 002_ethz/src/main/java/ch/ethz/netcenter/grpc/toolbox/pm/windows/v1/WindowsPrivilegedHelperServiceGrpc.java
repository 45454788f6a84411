/*
 * Connects client code and a server implementation for the unary RPCs of
 * toolbox.pm.windows.v1.WindowsPrivilegedHelperService, sixteen in all, each with its own request
 * and response message types from Windows. A getter builds each RPC's MethodDescriptor on first
 * use and caches it in a volatile static field under the class lock, and every other part reads it
 * from there. The four client stub styles hand that descriptor to ClientCalls with the stub's
 * channel and options, while bindService pairs it with a MethodHandlers that turns an incoming
 * call into a call on an AsyncService. getServiceDescriptor gathers all sixteen descriptors, and
 * the descriptor supplier classes tie them back to the protobuf schema by name. No call order is
 * required, because every getter builds whatever it needs.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/** WindowsPrivilegedHelperService
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class WindowsPrivilegedHelperServiceGrpc {

  /**
   * Private and empty so the class is never instantiated; every member is static and reached
   * through the class name.
   */
  private WindowsPrivilegedHelperServiceGrpc() {}

  /**
   * Prefix of every full method name and the name given to the ServiceDescriptor below. Client and
   * server route calls by the full name built from it, so both sides must use the same text; a
   * server with no method registered under the name a client sends answers with UNIMPLEMENTED.
   */
  public static final String SERVICE_NAME = "toolbox.pm.windows.v1.WindowsPrivilegedHelperService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod;

  /**
   * The annotation repeats the full name, message types and UNARY kind that the builder below sets
   * at run time, so both must change together if the RPC is renamed or retyped. Worked name:
   * SERVICE_NAME is a String, so + '/' appends the character rather than adding a number, giving
   * "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/GetNessusAgentUuid", the same text
   * generateFullMethodName builds.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetNessusAgentUuid",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod() {
    // Reads the volatile field once into a local, so the fast path costs a single volatile read
    // and the value tested is the value returned, even if another thread writes the field in
    // between.
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod;
    // Once the descriptor exists this test fails and the method returns without touching the lock,
    // which is the usual case after the first call.
    if ((getGetNessusAgentUuidMethod = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod) == null) {
      // All sixteen descriptor getters and getServiceDescriptor share this lock, so at most one
      // descriptor is being built at any moment across the whole class.
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        // Second check under the lock: a thread that lost the race sees the descriptor the winner
        // stored and skips building. Without it both threads would build, and the later write
        // would replace an instance that earlier callers already hold.
        if ((getGetNessusAgentUuidMethod = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod) == null) {
          // The volatile field is written only after build() returns, so readers on other threads
          // see either null or a complete descriptor. The marshallers take the default message
          // instances as type and parser prototypes, and the schema supplier gets the short method
          // name so that reflection can find the matching protobuf method.
          WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod = getGetNessusAgentUuidMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetNessusAgentUuid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("GetNessusAgentUuid"))
              .build();
        }
      }
    }
    // Never null here: build() either returns a descriptor or throws, and a throw leaves the field
    // null, so the next call tries again.
    return getGetNessusAgentUuidMethod;
  }

  /**
   * Cache for the GetNessusAgentVersion descriptor. It is null until its getter first runs and is
   * then written once and never cleared, so the stubs, the server binding and the service
   * descriptor all share one instance.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse> getGetNessusAgentVersionMethod;

  /**
   * Full name here is
   * "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/GetNessusAgentVersion"; client and
   * server match calls by this exact string, so changing it on one side alone leaves the peers
   * unable to find each other's method.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetNessusAgentVersion",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse> getGetNessusAgentVersionMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse> getGetNessusAgentVersionMethod;
    // Same double-checked read as the first getter; the assignment inside the condition both loads
    // the field into the local and tests it in one expression.
    if ((getGetNessusAgentVersionMethod = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getGetNessusAgentVersionMethod = WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod) == null) {
          // The default instances only supply the parser and type for the marshallers, so their
          // field values never reach the wire, and one descriptor serves every call of this RPC.
          WindowsPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod = getGetNessusAgentVersionMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetNessusAgentVersion"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("GetNessusAgentVersion"))
              .build();
        }
      }
    }
    return getGetNessusAgentVersionMethod;
  }

  /**
   * Cache for the InstallNessusAgent descriptor; on the server side its dispatch key is
   * METHODID_INSTALL_NESSUS_AGENT, value 2.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse> getInstallNessusAgentMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/InstallNessusAgent". The UNARY
   * kind means one request and one response, matching the asyncUnaryCall wrapper bindService uses
   * for it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallNessusAgent",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse> getInstallNessusAgentMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse> getInstallNessusAgentMethod;
    // Two threads that both find null here each go on to the lock; only the first to enter builds,
    // and the second leaves through the inner check with the first one's descriptor.
    if ((getInstallNessusAgentMethod = WindowsPrivilegedHelperServiceGrpc.getInstallNessusAgentMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getInstallNessusAgentMethod = WindowsPrivilegedHelperServiceGrpc.getInstallNessusAgentMethod) == null) {
          // The supplier receives "InstallNessusAgent", not the full name, because it searches
          // inside the service's protobuf descriptor, where methods are keyed by their short
          // names.
          WindowsPrivilegedHelperServiceGrpc.getInstallNessusAgentMethod = getInstallNessusAgentMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallNessusAgent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("InstallNessusAgent"))
              .build();
        }
      }
    }
    return getInstallNessusAgentMethod;
  }

  /**
   * Cache for InstallSamAgent. The field is read without the lock on the fast path, and only
   * because it is volatile is a thread that sees the reference also sure to see the descriptor's
   * contents as they were set inside build().
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse> getInstallSamAgentMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/InstallSamAgent"; its server
   * dispatch key is METHODID_INSTALL_SAM_AGENT, value 3.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallSamAgent",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse> getInstallSamAgentMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse> getInstallSamAgentMethod;
    if ((getInstallSamAgentMethod = WindowsPrivilegedHelperServiceGrpc.getInstallSamAgentMethod) == null) {
      // The lock is held only while the builder stores settings; no schema lookup happens here,
      // because the supplier defers finding the protobuf method until something asks for it.
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getInstallSamAgentMethod = WindowsPrivilegedHelperServiceGrpc.getInstallSamAgentMethod) == null) {
          // setSampledToLocalTracing(true) marks the method as eligible for local trace sampling;
          // all sixteen descriptors in this class set the flag the same way.
          WindowsPrivilegedHelperServiceGrpc.getInstallSamAgentMethod = getInstallSamAgentMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallSamAgent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("InstallSamAgent"))
              .build();
        }
      }
    }
    return getInstallSamAgentMethod;
  }

  /**
   * Cache for IsTaskScheduled; its dispatch key is METHODID_IS_TASK_SCHEDULED, value 4.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse> getIsTaskScheduledMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/IsTaskScheduled". Being UNARY,
   * it is served through MethodHandlers' unary invoke and never through the streaming one.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "IsTaskScheduled",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse> getIsTaskScheduledMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse> getIsTaskScheduledMethod;
    if ((getIsTaskScheduledMethod = WindowsPrivilegedHelperServiceGrpc.getIsTaskScheduledMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getIsTaskScheduledMethod = WindowsPrivilegedHelperServiceGrpc.getIsTaskScheduledMethod) == null) {
          // Incoming bytes that do not parse as IsTaskScheduledRequest make the request marshaller
          // throw a StatusRuntimeException with status INTERNAL, so the call fails before any
          // service method runs.
          WindowsPrivilegedHelperServiceGrpc.getIsTaskScheduledMethod = getIsTaskScheduledMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "IsTaskScheduled"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("IsTaskScheduled"))
              .build();
        }
      }
    }
    // Every stub style uses this same value for isTaskScheduled; deadlines or other options set on
    // a stub travel in its CallOptions and leave the shared descriptor unchanged.
    return getIsTaskScheduledMethod;
  }

  /**
   * Cache for InstallCiscoSecureClient; its dispatch key is METHODID_INSTALL_CISCO_SECURE_CLIENT,
   * value 5.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse> getInstallCiscoSecureClientMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/InstallCiscoSecureClient". The
   * literal "InstallCiscoSecureClient" appears in the annotation, the builder and the supplier,
   * and all three must stay equal.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallCiscoSecureClient",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse> getInstallCiscoSecureClientMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse> getInstallCiscoSecureClientMethod;
    // Fast path. A null here on a later call can only mean an earlier build threw, since nothing
    // ever sets the field back to null.
    if ((getInstallCiscoSecureClientMethod = WindowsPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getInstallCiscoSecureClientMethod = WindowsPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod) == null) {
          // The request and response marshallers are separate, one per message type: a client
          // serializes requests and parses responses, while a server does the reverse with the
          // same descriptor.
          WindowsPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod = getInstallCiscoSecureClientMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallCiscoSecureClient"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("InstallCiscoSecureClient"))
              .build();
        }
      }
    }
    return getInstallCiscoSecureClientMethod;
  }

  /**
   * Cache for InstallVpnProfile; its dispatch key is METHODID_INSTALL_VPN_PROFILE, value 6.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse> getInstallVpnProfileMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/InstallVpnProfile"; the
   * annotation and the builder below must produce this same string.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallVpnProfile",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse> getInstallVpnProfileMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse> getInstallVpnProfileMethod;
    if ((getInstallVpnProfileMethod = WindowsPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod) == null) {
      // The monitor is the Class object itself, so any other code that synchronizes on
      // WindowsPrivilegedHelperServiceGrpc.class contends with these builds.
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getInstallVpnProfileMethod = WindowsPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod) == null) {
          // The chained assignment stores the same new object in both the static field and the
          // local, so the value returned below is the one all later callers receive as well.
          WindowsPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod = getInstallVpnProfileMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallVpnProfile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("InstallVpnProfile"))
              .build();
        }
      }
    }
    return getInstallVpnProfileMethod;
  }

  /**
   * Cache for InstallLanProfile; its dispatch key is METHODID_INSTALL_LAN_PROFILE, value 7.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse> getInstallLanProfileMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/InstallLanProfile".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallLanProfile",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse> getInstallLanProfileMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse> getInstallLanProfileMethod;
    // The lock-free check comes first because descriptors are read on every client call and every
    // server bind, but built only once.
    if ((getInstallLanProfileMethod = WindowsPrivilegedHelperServiceGrpc.getInstallLanProfileMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getInstallLanProfileMethod = WindowsPrivilegedHelperServiceGrpc.getInstallLanProfileMethod) == null) {
          // The check that the service part of this name equals SERVICE_NAME is made when
          // getServiceDescriptor adds the descriptor, not by this builder.
          WindowsPrivilegedHelperServiceGrpc.getInstallLanProfileMethod = getInstallLanProfileMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallLanProfile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("InstallLanProfile"))
              .build();
        }
      }
    }
    return getInstallLanProfileMethod;
  }

  /**
   * Cache for RemoveLanProfiles; its dispatch key is METHODID_REMOVE_LAN_PROFILES, value 8.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse> getRemoveLanProfilesMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/RemoveLanProfiles". The name
   * is plural, unlike InstallLanProfile, and must match the schema exactly, since findMethodByName
   * compares whole names.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RemoveLanProfiles",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse> getRemoveLanProfilesMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse> getRemoveLanProfilesMethod;
    if ((getRemoveLanProfilesMethod = WindowsPrivilegedHelperServiceGrpc.getRemoveLanProfilesMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getRemoveLanProfilesMethod = WindowsPrivilegedHelperServiceGrpc.getRemoveLanProfilesMethod) == null) {
          // Each field is assigned only here, inside the lock; everywhere else the field is only
          // read.
          WindowsPrivilegedHelperServiceGrpc.getRemoveLanProfilesMethod = getRemoveLanProfilesMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "RemoveLanProfiles"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("RemoveLanProfiles"))
              .build();
        }
      }
    }
    return getRemoveLanProfilesMethod;
  }

  /**
   * Cache for EnsureWiredAutoConfigService; its dispatch key is
   * METHODID_ENSURE_WIRED_AUTO_CONFIG_SERVICE, value 9.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse> getEnsureWiredAutoConfigServiceMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/EnsureWiredAutoConfigService".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "EnsureWiredAutoConfigService",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse> getEnsureWiredAutoConfigServiceMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse> getEnsureWiredAutoConfigServiceMethod;
    if ((getEnsureWiredAutoConfigServiceMethod = WindowsPrivilegedHelperServiceGrpc.getEnsureWiredAutoConfigServiceMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getEnsureWiredAutoConfigServiceMethod = WindowsPrivilegedHelperServiceGrpc.getEnsureWiredAutoConfigServiceMethod) == null) {
          // Adding an RPC means copying this getter's shape and also extending the stubs, the
          // METHODID constants, the dispatch switch, bindService and getServiceDescriptor.
          // bindService's build check catches a descriptor that is present in one of the last two
          // but not the other.
          WindowsPrivilegedHelperServiceGrpc.getEnsureWiredAutoConfigServiceMethod = getEnsureWiredAutoConfigServiceMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "EnsureWiredAutoConfigService"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("EnsureWiredAutoConfigService"))
              .build();
        }
      }
    }
    return getEnsureWiredAutoConfigServiceMethod;
  }

  /**
   * Cache for ImportRootCertificates; its dispatch key is METHODID_IMPORT_ROOT_CERTIFICATES, value
   * 10.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse> getImportRootCertificatesMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/ImportRootCertificates".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ImportRootCertificates",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse> getImportRootCertificatesMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse> getImportRootCertificatesMethod;
    if ((getImportRootCertificatesMethod = WindowsPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getImportRootCertificatesMethod = WindowsPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod) == null) {
          // Because descriptors are built lazily, loading this class builds nothing; the first
          // stub call, bindService or getServiceDescriptor that needs ImportRootCertificates takes
          // this branch.
          WindowsPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod = getImportRootCertificatesMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ImportRootCertificates"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("ImportRootCertificates"))
              .build();
        }
      }
    }
    return getImportRootCertificatesMethod;
  }

  /**
   * Cache for ImportMachineCertificate; its dispatch key is METHODID_IMPORT_MACHINE_CERTIFICATE,
   * value 11.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse> getImportMachineCertificateMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/ImportMachineCertificate".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ImportMachineCertificate",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse> getImportMachineCertificateMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse> getImportMachineCertificateMethod;
    if ((getImportMachineCertificateMethod = WindowsPrivilegedHelperServiceGrpc.getImportMachineCertificateMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getImportMachineCertificateMethod = WindowsPrivilegedHelperServiceGrpc.getImportMachineCertificateMethod) == null) {
          // The descriptor itself sets no limit on message size, so any cap on how large an
          // ImportMachineCertificateRequest may be comes from channel or server settings.
          WindowsPrivilegedHelperServiceGrpc.getImportMachineCertificateMethod = getImportMachineCertificateMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ImportMachineCertificate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("ImportMachineCertificate"))
              .build();
        }
      }
    }
    return getImportMachineCertificateMethod;
  }

  /**
   * Cache for RemoveMachineCertificate; its dispatch key is METHODID_REMOVE_MACHINE_CERTIFICATE,
   * value 12.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse> getRemoveMachineCertificateMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/RemoveMachineCertificate".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "RemoveMachineCertificate",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse> getRemoveMachineCertificateMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse> getRemoveMachineCertificateMethod;
    if ((getRemoveMachineCertificateMethod = WindowsPrivilegedHelperServiceGrpc.getRemoveMachineCertificateMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getRemoveMachineCertificateMethod = WindowsPrivilegedHelperServiceGrpc.getRemoveMachineCertificateMethod) == null) {
          // Every descriptor here is UNARY. Making this one a streaming type would also need a
          // different ServerCalls wrapper in bindService and a real case in MethodHandlers'
          // streaming invoke.
          WindowsPrivilegedHelperServiceGrpc.getRemoveMachineCertificateMethod = getRemoveMachineCertificateMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "RemoveMachineCertificate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("RemoveMachineCertificate"))
              .build();
        }
      }
    }
    return getRemoveMachineCertificateMethod;
  }

  /**
   * Cache for StartWireguard, the first of the three WireGuard RPCs; its dispatch key is
   * METHODID_START_WIREGUARD, value 13.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse> getStartWireguardMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/StartWireguard"; the lowercase
   * "guard" spelling must match the schema's method name exactly.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StartWireguard",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse> getStartWireguardMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse> getStartWireguardMethod;
    if ((getStartWireguardMethod = WindowsPrivilegedHelperServiceGrpc.getStartWireguardMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getStartWireguardMethod = WindowsPrivilegedHelperServiceGrpc.getStartWireguardMethod) == null) {
          // Built like the others; only the name string and the StartWireguard message types
          // differ.
          WindowsPrivilegedHelperServiceGrpc.getStartWireguardMethod = getStartWireguardMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StartWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("StartWireguard"))
              .build();
        }
      }
    }
    return getStartWireguardMethod;
  }

  /**
   * Cache for StopWireguard; its dispatch key is METHODID_STOP_WIREGUARD, value 14.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse> getStopWireguardMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/StopWireguard".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StopWireguard",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse> getStopWireguardMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse> getStopWireguardMethod;
    if ((getStopWireguardMethod = WindowsPrivilegedHelperServiceGrpc.getStopWireguardMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getStopWireguardMethod = WindowsPrivilegedHelperServiceGrpc.getStopWireguardMethod) == null) {
          // The schema supplier holds only the short name "StopWireguard" and resolves the
          // protobuf method each time it is asked.
          WindowsPrivilegedHelperServiceGrpc.getStopWireguardMethod = getStopWireguardMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StopWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("StopWireguard"))
              .build();
        }
      }
    }
    return getStopWireguardMethod;
  }

  /**
   * Cache for StatusWireguard, the last RPC; its dispatch key is METHODID_STATUS_WIREGUARD, value
   * 15, and getServiceDescriptor adds it last.
   */
  private static volatile io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse> getStatusWireguardMethod;

  /**
   * Full name "toolbox.pm.windows.v1.WindowsPrivilegedHelperService/StatusWireguard".
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StatusWireguard",
      requestType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest.class,
      responseType = ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest,
      ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse> getStatusWireguardMethod() {
    io.grpc.MethodDescriptor<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse> getStatusWireguardMethod;
    if ((getStatusWireguardMethod = WindowsPrivilegedHelperServiceGrpc.getStatusWireguardMethod) == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        if ((getStatusWireguardMethod = WindowsPrivilegedHelperServiceGrpc.getStatusWireguardMethod) == null) {
          // Same build steps as every other descriptor; once this field is set, all sixteen caches
          // are independent, so building one never forces another except through
          // getServiceDescriptor.
          WindowsPrivilegedHelperServiceGrpc.getStatusWireguardMethod = getStatusWireguardMethod =
              io.grpc.MethodDescriptor.<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest, ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StatusWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceMethodDescriptorSupplier("StatusWireguard"))
              .build();
        }
      }
    }
    return getStatusWireguardMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static WindowsPrivilegedHelperServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous StubFactory is how AbstractStub creates this concrete stub type; it can call
    // the private constructor because both are nested in this class.
    io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceStub>() {
        @java.lang.Override
        public WindowsPrivilegedHelperServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WindowsPrivilegedHelperServiceStub(channel, callOptions);
        }
      };
    // Starts from the channel with default CallOptions; deadlines, executors or credentials are
    // added afterwards with the stub's with* methods, each of which returns a new stub through
    // build() and leaves this one unchanged.
    return WindowsPrivilegedHelperServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking v2-style stub that supports unary and streaming output calls on the service
   */
  public static WindowsPrivilegedHelperServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // Factory for the v2 blocking stub, with the same shape as the async one; the resulting stub's
    // calls block the calling thread.
    io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceBlockingV2Stub>() {
        @java.lang.Override
        public WindowsPrivilegedHelperServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WindowsPrivilegedHelperServiceBlockingV2Stub(channel, callOptions);
        }
      };
    // Default CallOptions again, so a blocking call made without withDeadline has no deadline and
    // waits until the server answers or the call fails.
    return WindowsPrivilegedHelperServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static WindowsPrivilegedHelperServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for the classic blocking stub; for these unary RPCs its methods issue the same
    // blockingUnaryCall as the v2 stub's.
    io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceBlockingStub>() {
        @java.lang.Override
        public WindowsPrivilegedHelperServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WindowsPrivilegedHelperServiceBlockingStub(channel, callOptions);
        }
      };
    return WindowsPrivilegedHelperServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static WindowsPrivilegedHelperServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the future stub. A stub holds only a channel and options, so one instance can
    // issue any number of overlapping calls.
    io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<WindowsPrivilegedHelperServiceFutureStub>() {
        @java.lang.Override
        public WindowsPrivilegedHelperServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new WindowsPrivilegedHelperServiceFutureStub(channel, callOptions);
        }
      };
    return WindowsPrivilegedHelperServiceFutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   * WindowsPrivilegedHelperService
   * </pre>
   */
  public interface AsyncService {

    /**
     * Default for every RPC in this interface: asyncUnimplementedUnaryCall ignores the request and
     * ends the call through responseObserver with status UNIMPLEMENTED naming the full method, so
     * a server that overrides only some methods still answers the rest.
     */
    default void getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNessusAgentUuidMethod(), responseObserver);
    }

    /**
     * Unless overridden, GetNessusAgentVersion callers receive UNIMPLEMENTED. An override must
     * finish the unary call on responseObserver with onNext then onCompleted, or with onError.
     */
    default void getNessusAgentVersion(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNessusAgentVersionMethod(), responseObserver);
    }

    /**
     * Override point for InstallNessusAgent; the getter call here also builds that descriptor if
     * nothing has done so earlier.
     */
    default void installNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallNessusAgentMethod(), responseObserver);
    }

    /**
     * Override point for InstallSamAgent. An override that returns without ever completing
     * responseObserver leaves the client waiting until its deadline, if it set one.
     */
    default void installSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallSamAgentMethod(), responseObserver);
    }

    /**
     * Override point for IsTaskScheduled. An implementation may complete responseObserver later
     * from another thread, because nothing requires completion before the method returns.
     */
    default void isTaskScheduled(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getIsTaskScheduledMethod(), responseObserver);
    }

    /**
     * Override point for InstallCiscoSecureClient. An exception thrown from an override is caught
     * by the gRPC server call handling and ends the call with an error status, not with a reply.
     */
    default void installCiscoSecureClient(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallCiscoSecureClientMethod(), responseObserver);
    }

    /**
     * Override point for InstallVpnProfile; the request arrives already decoded by the
     * descriptor's request marshaller.
     */
    default void installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallVpnProfileMethod(), responseObserver);
    }

    /**
     * Override point for InstallLanProfile; MethodHandlers reaches it when methodId is
     * METHODID_INSTALL_LAN_PROFILE, value 7.
     */
    default void installLanProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallLanProfileMethod(), responseObserver);
    }

    /**
     * Override point for RemoveLanProfiles, reached from the dispatch switch for value 8.
     */
    default void removeLanProfiles(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRemoveLanProfilesMethod(), responseObserver);
    }

    /**
     * Override point for EnsureWiredAutoConfigService, reached from the dispatch switch for value
     * 9.
     */
    default void ensureWiredAutoConfigService(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEnsureWiredAutoConfigServiceMethod(), responseObserver);
    }

    /**
     * Override point for ImportRootCertificates, reached for value 10; without an override its
     * callers see UNIMPLEMENTED.
     */
    default void importRootCertificates(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getImportRootCertificatesMethod(), responseObserver);
    }

    /**
     * Override point for ImportMachineCertificate, reached for value 11.
     */
    default void importMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getImportMachineCertificateMethod(), responseObserver);
    }

    /**
     * Override point for RemoveMachineCertificate, reached for value 12.
     */
    default void removeMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRemoveMachineCertificateMethod(), responseObserver);
    }

    /**
     * <pre>
     * WireGuard
     * </pre>
     */
    default void startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse> responseObserver) {
      // Default reply for StartWireguard (value 13) is UNIMPLEMENTED, like every other method
      // here.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStartWireguardMethod(), responseObserver);
    }

    /**
     * Override point for StopWireguard, reached for value 14.
     */
    default void stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStopWireguardMethod(), responseObserver);
    }

    /**
     * Override point for StatusWireguard, reached for value 15, the last dispatch key.
     */
    default void statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStatusWireguardMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service WindowsPrivilegedHelperService.
   * <pre>
   * WindowsPrivilegedHelperService
   * </pre>
   */
  public static abstract class WindowsPrivilegedHelperServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so subclasses can override only the RPC methods; binding always goes through the
     * static bindService with this object, which wires all sixteen RPCs to handlers that call back
     * into it.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return WindowsPrivilegedHelperServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service WindowsPrivilegedHelperService.
   * <pre>
   * WindowsPrivilegedHelperService
   * </pre>
   */
  public static final class WindowsPrivilegedHelperServiceStub
      extends io.grpc.stub.AbstractAsyncStub<WindowsPrivilegedHelperServiceStub> {
    /**
     * Private: instances come only from newStub or from build when options change.
     */
    private WindowsPrivilegedHelperServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub's with* methods call this to make a copy that carries new CallOptions on the
     * same channel; the original stub keeps its old options.
     */
    @java.lang.Override
    protected WindowsPrivilegedHelperServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WindowsPrivilegedHelperServiceStub(channel, callOptions);
    }

    /**
     * Returns at once. asyncUnaryCall starts a new ClientCall with this stub's options, sends the
     * single request and half-closes, then delivers onNext followed by onCompleted, or onError
     * with the failing status, to responseObserver.
     */
    public void getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNessusAgentUuidMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Each invocation creates its own ClientCall, so overlapping calls are independent and may
     * complete in either order.
     */
    public void getNessusAgentVersion(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNessusAgentVersionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * responseObserver callbacks run on the executor from the channel or CallOptions, not on the
     * thread that made this call.
     */
    public void installNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallNessusAgentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * A deadline set with withDeadline bounds the whole call; if it expires, the observer receives
     * onError with DEADLINE_EXCEEDED.
     */
    public void installSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallSamAgentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * For this unary RPC the observer sees onNext at most once, and onCompleted only after it.
     */
    public void isTaskScheduled(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getIsTaskScheduledMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Same non-blocking path as the other async methods, using the InstallCiscoSecureClient
     * descriptor.
     */
    public void installCiscoSecureClient(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallCiscoSecureClientMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking InstallVpnProfile call; the stub keeps no reference to the call once it has
     * started.
     */
    public void installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallVpnProfileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking InstallLanProfile call; the result is delivered only through responseObserver.
     */
    public void installLanProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallLanProfileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking RemoveLanProfiles call; the descriptor getter builds the descriptor on the
     * first use of this RPC.
     */
    public void removeLanProfiles(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRemoveLanProfilesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking EnsureWiredAutoConfigService call with this stub's current CallOptions.
     */
    public void ensureWiredAutoConfigService(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getEnsureWiredAutoConfigServiceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking ImportRootCertificates call; a failure status arrives as onError and never as a
     * return value.
     */
    public void importRootCertificates(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getImportRootCertificatesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking ImportMachineCertificate call; large requests are subject to the channel's
     * message size settings.
     */
    public void importMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getImportMachineCertificateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Non-blocking RemoveMachineCertificate call.
     */
    public void removeMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRemoveMachineCertificateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * WireGuard
     * </pre>
     */
    public void startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse> responseObserver) {
      // Non-blocking StartWireguard call; the observer's callbacks follow the same unary order as
      // the methods above.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    public void stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse> responseObserver) {
      // Non-blocking StopWireguard call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStopWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    public void statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest request,
        io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse> responseObserver) {
      // Non-blocking StatusWireguard call, the last RPC on this stub.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStatusWireguardMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service WindowsPrivilegedHelperService.
   * <pre>
   * WindowsPrivilegedHelperService
   * </pre>
   */
  public static final class WindowsPrivilegedHelperServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<WindowsPrivilegedHelperServiceBlockingV2Stub> {
    /**
     * Private: created only through newBlockingV2Stub or build.
     */
    private WindowsPrivilegedHelperServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by with* methods to copy the stub with new CallOptions; the channel is shared, not
     * duplicated.
     */
    @java.lang.Override
    protected WindowsPrivilegedHelperServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WindowsPrivilegedHelperServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * Blocks until the reply arrives and returns it. A non-OK status is thrown as
     * StatusRuntimeException, and if the waiting thread is interrupted the call is cancelled.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentUuidMethod(), getCallOptions(), request);
    }

    /**
     * Same blocking path for GetNessusAgentVersion; with no deadline in the options, it waits as
     * long as the call stays open.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse getNessusAgentVersion(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentVersionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallNessusAgent call; the response message is returned directly.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse installNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallNessusAgentMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallSamAgent call; errors surface as StatusRuntimeException carrying the call's
     * status.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse installSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallSamAgentMethod(), getCallOptions(), request);
    }

    /**
     * Blocking IsTaskScheduled call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse isTaskScheduled(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getIsTaskScheduledMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallCiscoSecureClient call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse installCiscoSecureClient(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallCiscoSecureClientMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallVpnProfile call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallVpnProfileMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallLanProfile call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse installLanProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallLanProfileMethod(), getCallOptions(), request);
    }

    /**
     * Blocking RemoveLanProfiles call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse removeLanProfiles(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRemoveLanProfilesMethod(), getCallOptions(), request);
    }

    /**
     * Blocking EnsureWiredAutoConfigService call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse ensureWiredAutoConfigService(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnsureWiredAutoConfigServiceMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ImportRootCertificates call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse importRootCertificates(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportRootCertificatesMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ImportMachineCertificate call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse importMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportMachineCertificateMethod(), getCallOptions(), request);
    }

    /**
     * Blocking RemoveMachineCertificate call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse removeMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRemoveMachineCertificateMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * WireGuard
     * </pre>
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest request) {
      // Blocking StartWireguard call; it behaves like the classic blocking stub's method of the
      // same name.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStartWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest request) {
      // Blocking StopWireguard call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStopWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest request) {
      // Blocking StatusWireguard call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatusWireguardMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service WindowsPrivilegedHelperService.
   * <pre>
   * WindowsPrivilegedHelperService
   * </pre>
   */
  public static final class WindowsPrivilegedHelperServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<WindowsPrivilegedHelperServiceBlockingStub> {
    /**
     * Private: created only through newBlockingStub or build.
     */
    private WindowsPrivilegedHelperServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copy-with-new-options hook used by AbstractStub's with* methods.
     */
    @java.lang.Override
    protected WindowsPrivilegedHelperServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WindowsPrivilegedHelperServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the GetNessusAgentUuid reply or a failure; a failure is
     * thrown as StatusRuntimeException, so callers that need the status catch that exception.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse getNessusAgentUuid(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentUuidMethod(), getCallOptions(), request);
    }

    /**
     * Blocking GetNessusAgentVersion call with this stub's options.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse getNessusAgentVersion(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentVersionMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallNessusAgent call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse installNessusAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallNessusAgentMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallSamAgent call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse installSamAgent(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallSamAgentMethod(), getCallOptions(), request);
    }

    /**
     * Blocking IsTaskScheduled call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse isTaskScheduled(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getIsTaskScheduledMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallCiscoSecureClient call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse installCiscoSecureClient(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallCiscoSecureClientMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallVpnProfile call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse installVpnProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallVpnProfileMethod(), getCallOptions(), request);
    }

    /**
     * Blocking InstallLanProfile call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse installLanProfile(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallLanProfileMethod(), getCallOptions(), request);
    }

    /**
     * Blocking RemoveLanProfiles call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse removeLanProfiles(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRemoveLanProfilesMethod(), getCallOptions(), request);
    }

    /**
     * Blocking EnsureWiredAutoConfigService call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse ensureWiredAutoConfigService(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnsureWiredAutoConfigServiceMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ImportRootCertificates call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse importRootCertificates(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportRootCertificatesMethod(), getCallOptions(), request);
    }

    /**
     * Blocking ImportMachineCertificate call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse importMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportMachineCertificateMethod(), getCallOptions(), request);
    }

    /**
     * Blocking RemoveMachineCertificate call.
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse removeMachineCertificate(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRemoveMachineCertificateMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * WireGuard
     * </pre>
     */
    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse startWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest request) {
      // Blocking StartWireguard call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStartWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse stopWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest request) {
      // Blocking StopWireguard call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStopWireguardMethod(), getCallOptions(), request);
    }

    public ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse statusWireguard(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest request) {
      // Blocking StatusWireguard call.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatusWireguardMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service WindowsPrivilegedHelperService.
   * <pre>
   * WindowsPrivilegedHelperService
   * </pre>
   */
  public static final class WindowsPrivilegedHelperServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<WindowsPrivilegedHelperServiceFutureStub> {
    /**
     * Private: created only through newFutureStub or build.
     */
    private WindowsPrivilegedHelperServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Copy-with-new-options hook; futures from the old stub keep running under the options they
     * started with.
     */
    @java.lang.Override
    protected WindowsPrivilegedHelperServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new WindowsPrivilegedHelperServiceFutureStub(channel, callOptions);
    }

    /**
     * Starts the call now and returns a ListenableFuture. A failure status completes the future
     * exceptionally with a StatusRuntimeException, and cancelling the future cancels the call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse> getNessusAgentUuid(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNessusAgentUuidMethod(), getCallOptions()), request);
    }

    /**
     * Future-style GetNessusAgentVersion call; the caller attaches listeners or waits on the
     * future.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse> getNessusAgentVersion(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNessusAgentVersionMethod(), getCallOptions()), request);
    }

    /**
     * Future-style InstallNessusAgent call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse> installNessusAgent(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallNessusAgentMethod(), getCallOptions()), request);
    }

    /**
     * Future-style InstallSamAgent call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse> installSamAgent(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallSamAgentMethod(), getCallOptions()), request);
    }

    /**
     * Future-style IsTaskScheduled call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse> isTaskScheduled(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getIsTaskScheduledMethod(), getCallOptions()), request);
    }

    /**
     * Future-style InstallCiscoSecureClient call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse> installCiscoSecureClient(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallCiscoSecureClientMethod(), getCallOptions()), request);
    }

    /**
     * Future-style InstallVpnProfile call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse> installVpnProfile(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallVpnProfileMethod(), getCallOptions()), request);
    }

    /**
     * Future-style InstallLanProfile call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse> installLanProfile(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallLanProfileMethod(), getCallOptions()), request);
    }

    /**
     * Future-style RemoveLanProfiles call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse> removeLanProfiles(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRemoveLanProfilesMethod(), getCallOptions()), request);
    }

    /**
     * Future-style EnsureWiredAutoConfigService call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse> ensureWiredAutoConfigService(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getEnsureWiredAutoConfigServiceMethod(), getCallOptions()), request);
    }

    /**
     * Future-style ImportRootCertificates call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse> importRootCertificates(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getImportRootCertificatesMethod(), getCallOptions()), request);
    }

    /**
     * Future-style ImportMachineCertificate call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse> importMachineCertificate(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getImportMachineCertificateMethod(), getCallOptions()), request);
    }

    /**
     * Future-style RemoveMachineCertificate call.
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse> removeMachineCertificate(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRemoveMachineCertificateMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * WireGuard
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse> startWireguard(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest request) {
      // Future-style StartWireguard call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartWireguardMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse> stopWireguard(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest request) {
      // Future-style StopWireguard call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStopWireguardMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse> statusWireguard(
        ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest request) {
      // Future-style StatusWireguard call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStatusWireguardMethod(), getCallOptions()), request);
    }
  }

  /**
   * Server dispatch keys: each value must be unique and must match one case in
   * MethodHandlers.invoke and one pairing in bindService. They run from 0 to 15 in descriptor
   * order, though the switch needs only that they be distinct.
   */
  private static final int METHODID_GET_NESSUS_AGENT_UUID = 0;
  private static final int METHODID_GET_NESSUS_AGENT_VERSION = 1;
  private static final int METHODID_INSTALL_NESSUS_AGENT = 2;
  private static final int METHODID_INSTALL_SAM_AGENT = 3;
  private static final int METHODID_IS_TASK_SCHEDULED = 4;
  private static final int METHODID_INSTALL_CISCO_SECURE_CLIENT = 5;
  private static final int METHODID_INSTALL_VPN_PROFILE = 6;
  private static final int METHODID_INSTALL_LAN_PROFILE = 7;
  private static final int METHODID_REMOVE_LAN_PROFILES = 8;
  private static final int METHODID_ENSURE_WIRED_AUTO_CONFIG_SERVICE = 9;
  private static final int METHODID_IMPORT_ROOT_CERTIFICATES = 10;
  private static final int METHODID_IMPORT_MACHINE_CERTIFICATE = 11;
  private static final int METHODID_REMOVE_MACHINE_CERTIFICATE = 12;
  /**
   * Keys 13 to 15 belong to the three WireGuard RPCs.
   */
  private static final int METHODID_START_WIREGUARD = 13;
  private static final int METHODID_STOP_WIREGUARD = 14;
  private static final int METHODID_STATUS_WIREGUARD = 15;

  /**
   * One object per RPC, holding the service implementation and a METHODID.
   * ServerCalls.asyncUnaryCall calls its unary invoke for each incoming request, which casts and
   * forwards to the matching AsyncService method. It also implements the streaming interfaces, but
   * bindService only passes it to asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Target of every dispatch; the same object serves all sixteen handlers created in one
     * bindService call.
     */
    private final AsyncService serviceImpl;
    /**
     * Fixed at construction; selects the switch case for every call this handler receives.
     */
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Runs for each unary call. The unchecked casts hold because bindService creates each handler
     * with the message types of the descriptor it registers it beside; for example,
     * METHODID_START_WIREGUARD (13) is paired with StartWireguardRequest and
     * StartWireguardResponse.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        // Value 0 forwards to getNessusAgentUuid; each case ends with break, so exactly one
        // service method runs per call.
        case METHODID_GET_NESSUS_AGENT_UUID:
          serviceImpl.getNessusAgentUuid((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse>) responseObserver);
          break;
        case METHODID_GET_NESSUS_AGENT_VERSION:
          serviceImpl.getNessusAgentVersion((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse>) responseObserver);
          break;
        case METHODID_INSTALL_NESSUS_AGENT:
          serviceImpl.installNessusAgent((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse>) responseObserver);
          break;
        case METHODID_INSTALL_SAM_AGENT:
          serviceImpl.installSamAgent((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse>) responseObserver);
          break;
        case METHODID_IS_TASK_SCHEDULED:
          serviceImpl.isTaskScheduled((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse>) responseObserver);
          break;
        case METHODID_INSTALL_CISCO_SECURE_CLIENT:
          serviceImpl.installCiscoSecureClient((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse>) responseObserver);
          break;
        case METHODID_INSTALL_VPN_PROFILE:
          serviceImpl.installVpnProfile((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse>) responseObserver);
          break;
        case METHODID_INSTALL_LAN_PROFILE:
          serviceImpl.installLanProfile((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse>) responseObserver);
          break;
        case METHODID_REMOVE_LAN_PROFILES:
          serviceImpl.removeLanProfiles((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse>) responseObserver);
          break;
        case METHODID_ENSURE_WIRED_AUTO_CONFIG_SERVICE:
          serviceImpl.ensureWiredAutoConfigService((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse>) responseObserver);
          break;
        case METHODID_IMPORT_ROOT_CERTIFICATES:
          serviceImpl.importRootCertificates((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse>) responseObserver);
          break;
        case METHODID_IMPORT_MACHINE_CERTIFICATE:
          serviceImpl.importMachineCertificate((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse>) responseObserver);
          break;
        case METHODID_REMOVE_MACHINE_CERTIFICATE:
          serviceImpl.removeMachineCertificate((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse>) responseObserver);
          break;
        case METHODID_START_WIREGUARD:
          serviceImpl.startWireguard((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse>) responseObserver);
          break;
        case METHODID_STOP_WIREGUARD:
          serviceImpl.stopWireguard((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse>) responseObserver);
          break;
        case METHODID_STATUS_WIREGUARD:
          serviceImpl.statusWireguard((ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest) request,
              (io.grpc.stub.StreamObserver<ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse>) responseObserver);
          break;
        // Reached only if methodId is none of the sixteen constants, which bindService never
        // passes.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Required by the streaming interfaces. With no streaming RPCs the switch has only the default
     * branch, so calling this always throws AssertionError; bindService never registers it.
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
   * Builds the server definition: each addMethod pairs a descriptor with asyncUnaryCall around a
   * MethodHandlers carrying the matching METHODID. Because the builder starts from
   * getServiceDescriptor(), build() checks the added methods against the descriptor's set and
   * throws if one is left out or an extra one is added. Any AsyncService is accepted, not only
   * ImplBase subclasses.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // Calling getServiceDescriptor here also builds all sixteen method descriptors if they do not
    // exist yet; the addMethod getters below then just return them.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGetNessusAgentUuidMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentUuidResponse>(
                service, METHODID_GET_NESSUS_AGENT_UUID)))
        .addMethod(
          getGetNessusAgentVersionMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.GetNessusAgentVersionResponse>(
                service, METHODID_GET_NESSUS_AGENT_VERSION)))
        .addMethod(
          getInstallNessusAgentMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallNessusAgentResponse>(
                service, METHODID_INSTALL_NESSUS_AGENT)))
        .addMethod(
          getInstallSamAgentMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallSamAgentResponse>(
                service, METHODID_INSTALL_SAM_AGENT)))
        .addMethod(
          getIsTaskScheduledMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.IsTaskScheduledResponse>(
                service, METHODID_IS_TASK_SCHEDULED)))
        .addMethod(
          getInstallCiscoSecureClientMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallCiscoSecureClientResponse>(
                service, METHODID_INSTALL_CISCO_SECURE_CLIENT)))
        .addMethod(
          getInstallVpnProfileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallVpnProfileResponse>(
                service, METHODID_INSTALL_VPN_PROFILE)))
        .addMethod(
          getInstallLanProfileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.InstallLanProfileResponse>(
                service, METHODID_INSTALL_LAN_PROFILE)))
        .addMethod(
          getRemoveLanProfilesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse>(
                service, METHODID_REMOVE_LAN_PROFILES)))
        .addMethod(
          getEnsureWiredAutoConfigServiceMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.EnsureWiredAutoConfigServiceResponse>(
                service, METHODID_ENSURE_WIRED_AUTO_CONFIG_SERVICE)))
        .addMethod(
          getImportRootCertificatesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportRootCertificatesResponse>(
                service, METHODID_IMPORT_ROOT_CERTIFICATES)))
        .addMethod(
          getImportMachineCertificateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.ImportMachineCertificateResponse>(
                service, METHODID_IMPORT_MACHINE_CERTIFICATE)))
        .addMethod(
          getRemoveMachineCertificateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveMachineCertificateResponse>(
                service, METHODID_REMOVE_MACHINE_CERTIFICATE)))
        .addMethod(
          getStartWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StartWireguardResponse>(
                service, METHODID_START_WIREGUARD)))
        .addMethod(
          getStopWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StopWireguardResponse>(
                service, METHODID_STOP_WIREGUARD)))
        .addMethod(
          getStatusWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardRequest,
              ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.StatusWireguardResponse>(
                service, METHODID_STATUS_WIREGUARD)))
        .build();
  }

  /**
   * Shared base for the schema suppliers: it resolves the file descriptor from Windows and the
   * service inside it, which gRPC reflection reads through the supplier interfaces.
   */
  private static abstract class WindowsPrivilegedHelperServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    WindowsPrivilegedHelperServiceBaseDescriptorSupplier() {}

    /**
     * Always returns the descriptor of the Windows schema file; nothing here caches it, so each
     * call asks Windows again.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up by its short name; findServiceByName returns null if the schema has
      // no such service, and getMethodDescriptor below would then fail on that null.
      return getFileDescriptor().findServiceByName("WindowsPrivilegedHelperService");
    }
  }

  /**
   * File-level supplier attached to the ServiceDescriptor; unlike the method supplier, it carries
   * no method name.
   */
  private static final class WindowsPrivilegedHelperServiceFileDescriptorSupplier
      extends WindowsPrivilegedHelperServiceBaseDescriptorSupplier {
    WindowsPrivilegedHelperServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier attached to each MethodDescriptor; it adds only the short name needed to
   * find the protobuf method.
   */
  private static final class WindowsPrivilegedHelperServiceMethodDescriptorSupplier
      extends WindowsPrivilegedHelperServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Short method name such as "StartWireguard", matched exactly against the service's methods.
     */
    private final String methodName;

    WindowsPrivilegedHelperServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null for a name not in the service, for example a misspelled name
      // passed to the constructor.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the service-wide descriptor; like the method caches, it is null until first use and
   * then never changes.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Double-checked build of the ServiceDescriptor listing all sixteen methods, used by bindService
   * and readable by reflection tools.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // One volatile read on the fast path; the local holds whatever was read, so the null test and
    // the return agree.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (WindowsPrivilegedHelperServiceGrpc.class) {
        // Re-read under the lock so a thread that waited here returns the descriptor another
        // thread built instead of building a second one.
        result = serviceDescriptor;
        if (result == null) {
          // The nested getter calls re-enter the class lock this thread already holds, since Java
          // monitors are reentrant, so this cannot deadlock with them. ServiceDescriptor requires
          // each method's service part to equal SERVICE_NAME and no name to repeat; for example,
          // ".../StatusWireguard" yields "toolbox.pm.windows.v1.WindowsPrivilegedHelperService",
          // which matches.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new WindowsPrivilegedHelperServiceFileDescriptorSupplier())
              .addMethod(getGetNessusAgentUuidMethod())
              .addMethod(getGetNessusAgentVersionMethod())
              .addMethod(getInstallNessusAgentMethod())
              .addMethod(getInstallSamAgentMethod())
              .addMethod(getIsTaskScheduledMethod())
              .addMethod(getInstallCiscoSecureClientMethod())
              .addMethod(getInstallVpnProfileMethod())
              .addMethod(getInstallLanProfileMethod())
              .addMethod(getRemoveLanProfilesMethod())
              .addMethod(getEnsureWiredAutoConfigServiceMethod())
              .addMethod(getImportRootCertificatesMethod())
              .addMethod(getImportMachineCertificateMethod())
              .addMethod(getRemoveMachineCertificateMethod())
              .addMethod(getStartWireguardMethod())
              .addMethod(getStopWireguardMethod())
              .addMethod(getStatusWireguardMethod())
              .build();
        }
      }
    }
    // Returns the cached or new descriptor; if the build threw, the field stays null and a later
    // call tries again.
    return result;
  }
}
