/*
 * Defines the client and server wiring for a gRPC service of fifteen unary calls, whose requests
 * and responses are protobuf messages nested in the Linux class. Each call has a MethodDescriptor
 * that is built on first use and then cached, fixing its full name, call type and marshallers. The
 * four client stub styles pass that descriptor to ClientCalls. On the server side, bindService
 * pairs each descriptor with a MethodHandlers instance that routes requests by integer id into an
 * AsyncService implementation. Every lazy cache, including the service descriptor, uses a volatile
 * field and the same lock, the class object, so each descriptor is built at most once and is seen
 * only fully built.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * <pre>
 * LinuxPrivilegedHelperService is implemented by prilivleged Linux helpers
 * toolbox packages.
 * </pre>
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class LinuxPrivilegedHelperServiceGrpc {

  /**
   * Private and empty, so nothing outside can instantiate this holder; it is used only through its
   * static members and nested types.
   */
  private LinuxPrivilegedHelperServiceGrpc() {}

  /**
   * Prefix of every call's full name. generateFullMethodName joins it to a method name with a
   * slash, so GetSerialNumber becomes
   * toolbox.pm.linux.v1.LinuxPrivilegedHelperService/GetSerialNumber. This string is what a call
   * carries to select the server method, so both peers must use the same value. It also feeds the
   * annotations and getServiceDescriptor.
   */
  public static final java.lang.String SERVICE_NAME = "toolbox.pm.linux.v1.LinuxPrivilegedHelperService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<Linux.GetSerialNumberRequest,
      Linux.GetSerialNumberResponse> getGetSerialNumberMethod;

  /**
   * Returns the GetSerialNumber descriptor, building it once and caching it. The first null test
   * reads the volatile field without locking, so every call after the first is a single read. The
   * second test, taken under the class lock, makes sure only one of several racing threads builds;
   * the others reuse its result. The annotation restates the name, types and UNARY kind for
   * reflective tools, so it has to stay in step with the builder below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSerialNumber",
      requestType = Linux.GetSerialNumberRequest.class,
      responseType = Linux.GetSerialNumberResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.GetSerialNumberRequest,
      Linux.GetSerialNumberResponse> getGetSerialNumberMethod() {
    // A local copy, so the volatile field is read only once on the fast path and the method
    // returns exactly the value it tested.
    io.grpc.MethodDescriptor<Linux.GetSerialNumberRequest, Linux.GetSerialNumberResponse> getGetSerialNumberMethod;
    // Unlocked fast path. Once a build has succeeded the field is non-null, and every later caller
    // returns from here without taking the lock.
    if ((getGetSerialNumberMethod = LinuxPrivilegedHelperServiceGrpc.getGetSerialNumberMethod) == null) {
      // The lock is the class object, shared with every other descriptor getter and with
      // getServiceDescriptor. As a result, all first-time builds run one at a time against each
      // other.
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        // Re-check under the lock. Two threads may both have seen null above. The first to enter
        // builds the descriptor; the second finds the field already set and takes that instance,
        // so no caller ever holds a second descriptor for this call.
        if ((getGetSerialNumberMethod = LinuxPrivilegedHelperServiceGrpc.getGetSerialNumberMethod) == null) {
          // The chained assignment stores to the local and the volatile field only after build()
          // returns. A thread reading the field without the lock therefore sees either null or a
          // complete descriptor. Each marshaller uses a message's default instance as the
          // prototype for parsing bytes into that type. The schema supplier keeps the method name
          // so the protobuf method descriptor can be found later.
          LinuxPrivilegedHelperServiceGrpc.getGetSerialNumberMethod = getGetSerialNumberMethod =
              io.grpc.MethodDescriptor.<Linux.GetSerialNumberRequest, Linux.GetSerialNumberResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetSerialNumber"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetSerialNumberRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetSerialNumberResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("GetSerialNumber"))
              .build();
        }
      }
    }
    // Non-null on every path that reaches here: either it was read from the field or it was just
    // built.
    return getGetSerialNumberMethod;
  }

  /**
   * Cache for the descriptor dispatched as id 1. It stays null until its getter first runs, and
   * after that it is written only once.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.StartWireguardRequest,
      Linux.StartWireguardResponse> getStartWireguardMethod;

  /**
   * Descriptor for the call with id 1, using the same check, lock and re-check scheme as
   * getGetSerialNumberMethod. The annotation's fullMethodName must equal the name passed to
   * generateFullMethodName below. Tools read the annotation, but the call carries the builder's
   * name.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StartWireguard",
      requestType = Linux.StartWireguardRequest.class,
      responseType = Linux.StartWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.StartWireguardRequest,
      Linux.StartWireguardResponse> getStartWireguardMethod() {
    io.grpc.MethodDescriptor<Linux.StartWireguardRequest, Linux.StartWireguardResponse> getStartWireguardMethod;
    if ((getStartWireguardMethod = LinuxPrivilegedHelperServiceGrpc.getStartWireguardMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getStartWireguardMethod = LinuxPrivilegedHelperServiceGrpc.getStartWireguardMethod) == null) {
          // UNARY means one request message in and one response out. This is the kind the stubs'
          // asyncUnaryCall, blockingUnaryCall and futureUnaryCall expect, and the kind
          // ServerCalls.asyncUnaryCall registers in bindService.
          LinuxPrivilegedHelperServiceGrpc.getStartWireguardMethod = getStartWireguardMethod =
              io.grpc.MethodDescriptor.<Linux.StartWireguardRequest, Linux.StartWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StartWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.StartWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.StartWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("StartWireguard"))
              .build();
        }
      }
    }
    return getStartWireguardMethod;
  }

  /**
   * Cache for the id 2 descriptor. It is written once under the class lock and read without the
   * lock afterwards. volatile is what lets that unlocked read see every value the builder set.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.StopWireguardRequest,
      Linux.StopWireguardResponse> getStopWireguardMethod;

  /**
   * Descriptor for id 2. Client stubs, bindService and getServiceDescriptor all call this getter.
   * Whichever runs first builds the descriptor, and every later caller, on the client or the
   * server side, shares that same object.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StopWireguard",
      requestType = Linux.StopWireguardRequest.class,
      responseType = Linux.StopWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.StopWireguardRequest,
      Linux.StopWireguardResponse> getStopWireguardMethod() {
    io.grpc.MethodDescriptor<Linux.StopWireguardRequest, Linux.StopWireguardResponse> getStopWireguardMethod;
    if ((getStopWireguardMethod = LinuxPrivilegedHelperServiceGrpc.getStopWireguardMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getStopWireguardMethod = LinuxPrivilegedHelperServiceGrpc.getStopWireguardMethod) == null) {
          // setSampledToLocalTracing(true) marks calls of this method as eligible for gRPC's local
          // tracing sampling. It does not change the name, the marshalling or what the call sends.
          LinuxPrivilegedHelperServiceGrpc.getStopWireguardMethod = getStopWireguardMethod =
              io.grpc.MethodDescriptor.<Linux.StopWireguardRequest, Linux.StopWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StopWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.StopWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.StopWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("StopWireguard"))
              .build();
        }
      }
    }
    return getStopWireguardMethod;
  }

  /**
   * Cache for the id 3 descriptor. It stays null until a stub call, bindService or
   * getServiceDescriptor first asks for it.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.StatusWireguardRequest,
      Linux.StatusWireguardResponse> getStatusWireguardMethod;

  /**
   * Descriptor for id 3. After the first call this getter costs one volatile read and a null test,
   * so stubs call it on every request instead of keeping their own copy.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StatusWireguard",
      requestType = Linux.StatusWireguardRequest.class,
      responseType = Linux.StatusWireguardResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.StatusWireguardRequest,
      Linux.StatusWireguardResponse> getStatusWireguardMethod() {
    io.grpc.MethodDescriptor<Linux.StatusWireguardRequest, Linux.StatusWireguardResponse> getStatusWireguardMethod;
    if ((getStatusWireguardMethod = LinuxPrivilegedHelperServiceGrpc.getStatusWireguardMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getStatusWireguardMethod = LinuxPrivilegedHelperServiceGrpc.getStatusWireguardMethod) == null) {
          // The string given to the schema supplier is later passed to findMethodByName. A name
          // that does not appear among the service's protobuf methods yields null there, and that
          // would show up only when something asks the supplier for the method descriptor.
          LinuxPrivilegedHelperServiceGrpc.getStatusWireguardMethod = getStatusWireguardMethod =
              io.grpc.MethodDescriptor.<Linux.StatusWireguardRequest, Linux.StatusWireguardResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StatusWireguard"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.StatusWireguardRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.StatusWireguardResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("StatusWireguard"))
              .build();
        }
      }
    }
    return getStatusWireguardMethod;
  }

  /**
   * Cache for the GetSystemUuid descriptor. It uses the same class lock as every other cache, so
   * its first build can wait briefly while another thread builds a different descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.GetSystemUuidRequest,
      Linux.GetSystemUuidResponse> getGetSystemUuidMethod;

  /**
   * Descriptor for GetSystemUuid, dispatch id 4. The request marshaller parses incoming bytes into
   * GetSystemUuidRequest, using that message's default instance as the prototype. The response
   * marshaller does the same for GetSystemUuidResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetSystemUuid",
      requestType = Linux.GetSystemUuidRequest.class,
      responseType = Linux.GetSystemUuidResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.GetSystemUuidRequest,
      Linux.GetSystemUuidResponse> getGetSystemUuidMethod() {
    io.grpc.MethodDescriptor<Linux.GetSystemUuidRequest, Linux.GetSystemUuidResponse> getGetSystemUuidMethod;
    if ((getGetSystemUuidMethod = LinuxPrivilegedHelperServiceGrpc.getGetSystemUuidMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getGetSystemUuidMethod = LinuxPrivilegedHelperServiceGrpc.getGetSystemUuidMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getGetSystemUuidMethod = getGetSystemUuidMethod =
              io.grpc.MethodDescriptor.<Linux.GetSystemUuidRequest, Linux.GetSystemUuidResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetSystemUuid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetSystemUuidRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetSystemUuidResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("GetSystemUuid"))
              .build();
        }
      }
    }
    return getGetSystemUuidMethod;
  }

  /**
   * Cache for the id 5 descriptor. Null until its first build succeeds.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.GetNessusAgentUuidRequest,
      Linux.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod;

  /**
   * Descriptor for id 5. If the build throws, the assignment never happens, the lock is released
   * and the exception reaches the caller. The field stays null, so the next call simply tries
   * again.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetNessusAgentUuid",
      requestType = Linux.GetNessusAgentUuidRequest.class,
      responseType = Linux.GetNessusAgentUuidResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.GetNessusAgentUuidRequest,
      Linux.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod() {
    io.grpc.MethodDescriptor<Linux.GetNessusAgentUuidRequest, Linux.GetNessusAgentUuidResponse> getGetNessusAgentUuidMethod;
    if ((getGetNessusAgentUuidMethod = LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getGetNessusAgentUuidMethod = LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentUuidMethod = getGetNessusAgentUuidMethod =
              io.grpc.MethodDescriptor.<Linux.GetNessusAgentUuidRequest, Linux.GetNessusAgentUuidResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetNessusAgentUuid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetNessusAgentUuidRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetNessusAgentUuidResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("GetNessusAgentUuid"))
              .build();
        }
      }
    }
    return getGetNessusAgentUuidMethod;
  }

  /**
   * Cache for the id 6 descriptor, published through the volatile write in its getter.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.GetNessusAgentVersionRequest,
      Linux.GetNessusAgentVersionResponse> getGetNessusAgentVersionMethod;

  /**
   * Descriptor for id 6. The local variable has the same name as the static field, which is why
   * the field is always written with the class name in front. Without that prefix the assignment
   * would reach only the local, and the cache would stay empty.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetNessusAgentVersion",
      requestType = Linux.GetNessusAgentVersionRequest.class,
      responseType = Linux.GetNessusAgentVersionResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.GetNessusAgentVersionRequest,
      Linux.GetNessusAgentVersionResponse> getGetNessusAgentVersionMethod() {
    io.grpc.MethodDescriptor<Linux.GetNessusAgentVersionRequest, Linux.GetNessusAgentVersionResponse> getGetNessusAgentVersionMethod;
    if ((getGetNessusAgentVersionMethod = LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getGetNessusAgentVersionMethod = LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getGetNessusAgentVersionMethod = getGetNessusAgentVersionMethod =
              io.grpc.MethodDescriptor.<Linux.GetNessusAgentVersionRequest, Linux.GetNessusAgentVersionResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetNessusAgentVersion"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetNessusAgentVersionRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.GetNessusAgentVersionResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("GetNessusAgentVersion"))
              .build();
        }
      }
    }
    return getGetNessusAgentVersionMethod;
  }

  /**
   * Cache for the id 7 descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.InstallNessusAgentPackageRequest,
      Linux.InstallNessusAgentPackageResponse> getInstallNessusAgentPackageMethod;

  /**
   * Descriptor for id 7. The compiler checks the builder's generic request and response types, but
   * not the Class values in the annotation. Keeping those values in step with the builder is
   * therefore up to whoever edits this getter.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallNessusAgentPackage",
      requestType = Linux.InstallNessusAgentPackageRequest.class,
      responseType = Linux.InstallNessusAgentPackageResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.InstallNessusAgentPackageRequest,
      Linux.InstallNessusAgentPackageResponse> getInstallNessusAgentPackageMethod() {
    io.grpc.MethodDescriptor<Linux.InstallNessusAgentPackageRequest, Linux.InstallNessusAgentPackageResponse> getInstallNessusAgentPackageMethod;
    if ((getInstallNessusAgentPackageMethod = LinuxPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getInstallNessusAgentPackageMethod = LinuxPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getInstallNessusAgentPackageMethod = getInstallNessusAgentPackageMethod =
              io.grpc.MethodDescriptor.<Linux.InstallNessusAgentPackageRequest, Linux.InstallNessusAgentPackageResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallNessusAgentPackage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallNessusAgentPackageRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallNessusAgentPackageResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("InstallNessusAgentPackage"))
              .build();
        }
      }
    }
    return getInstallNessusAgentPackageMethod;
  }

  /**
   * Cache for the id 8 descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.LinkNessusAgentRequest,
      Linux.LinkNessusAgentResponse> getLinkNessusAgentMethod;

  /**
   * Descriptor for id 8. Suppose two threads reach the lock together while the field is null. The
   * first builds and stores the descriptor; the second re-reads the field inside the lock, finds
   * it set, and returns the same object. So build() runs exactly once.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "LinkNessusAgent",
      requestType = Linux.LinkNessusAgentRequest.class,
      responseType = Linux.LinkNessusAgentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.LinkNessusAgentRequest,
      Linux.LinkNessusAgentResponse> getLinkNessusAgentMethod() {
    io.grpc.MethodDescriptor<Linux.LinkNessusAgentRequest, Linux.LinkNessusAgentResponse> getLinkNessusAgentMethod;
    if ((getLinkNessusAgentMethod = LinuxPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getLinkNessusAgentMethod = LinuxPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getLinkNessusAgentMethod = getLinkNessusAgentMethod =
              io.grpc.MethodDescriptor.<Linux.LinkNessusAgentRequest, Linux.LinkNessusAgentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "LinkNessusAgent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.LinkNessusAgentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.LinkNessusAgentResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("LinkNessusAgent"))
              .build();
        }
      }
    }
    return getLinkNessusAgentMethod;
  }

  /**
   * Cache for the id 9 descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.UninstallNessusAgentRequest,
      Linux.UninstallNessusAgentResponse> getUninstallNessusAgentMethod;

  /**
   * Descriptor for id 9. It depends only on constants and the Linux message classes, not on any
   * channel or server. So one cached object serves every stub and every server binding that uses
   * this class.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UninstallNessusAgent",
      requestType = Linux.UninstallNessusAgentRequest.class,
      responseType = Linux.UninstallNessusAgentResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.UninstallNessusAgentRequest,
      Linux.UninstallNessusAgentResponse> getUninstallNessusAgentMethod() {
    io.grpc.MethodDescriptor<Linux.UninstallNessusAgentRequest, Linux.UninstallNessusAgentResponse> getUninstallNessusAgentMethod;
    if ((getUninstallNessusAgentMethod = LinuxPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getUninstallNessusAgentMethod = LinuxPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getUninstallNessusAgentMethod = getUninstallNessusAgentMethod =
              io.grpc.MethodDescriptor.<Linux.UninstallNessusAgentRequest, Linux.UninstallNessusAgentResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "UninstallNessusAgent"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.UninstallNessusAgentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.UninstallNessusAgentResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("UninstallNessusAgent"))
              .build();
        }
      }
    }
    return getUninstallNessusAgentMethod;
  }

  /**
   * Cache for the id 10 descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.InstallCiscoSecureClientRequest,
      Linux.InstallCiscoSecureClientResponse> getInstallCiscoSecureClientMethod;

  /**
   * Descriptor for id 10. Its AsyncService and stub methods carry no doc comment, but the
   * descriptor follows the same scheme; only the method name and message types differ.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallCiscoSecureClient",
      requestType = Linux.InstallCiscoSecureClientRequest.class,
      responseType = Linux.InstallCiscoSecureClientResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.InstallCiscoSecureClientRequest,
      Linux.InstallCiscoSecureClientResponse> getInstallCiscoSecureClientMethod() {
    io.grpc.MethodDescriptor<Linux.InstallCiscoSecureClientRequest, Linux.InstallCiscoSecureClientResponse> getInstallCiscoSecureClientMethod;
    if ((getInstallCiscoSecureClientMethod = LinuxPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getInstallCiscoSecureClientMethod = LinuxPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getInstallCiscoSecureClientMethod = getInstallCiscoSecureClientMethod =
              io.grpc.MethodDescriptor.<Linux.InstallCiscoSecureClientRequest, Linux.InstallCiscoSecureClientResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallCiscoSecureClient"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallCiscoSecureClientRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallCiscoSecureClientResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("InstallCiscoSecureClient"))
              .build();
        }
      }
    }
    return getInstallCiscoSecureClientMethod;
  }

  /**
   * Cache for the id 11 descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.DownloadAndInstallCiscoVpnRequest,
      Linux.DownloadAndInstallCiscoVpnResponse> getDownloadAndInstallCiscoVpnMethod;

  /**
   * Descriptor for id 11. Its method name string appears three times in this getter: in the
   * annotation, in generateFullMethodName and in the schema supplier. All three must agree for
   * naming, call routing and reflection lookups to match.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DownloadAndInstallCiscoVpn",
      requestType = Linux.DownloadAndInstallCiscoVpnRequest.class,
      responseType = Linux.DownloadAndInstallCiscoVpnResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.DownloadAndInstallCiscoVpnRequest,
      Linux.DownloadAndInstallCiscoVpnResponse> getDownloadAndInstallCiscoVpnMethod() {
    io.grpc.MethodDescriptor<Linux.DownloadAndInstallCiscoVpnRequest, Linux.DownloadAndInstallCiscoVpnResponse> getDownloadAndInstallCiscoVpnMethod;
    if ((getDownloadAndInstallCiscoVpnMethod = LinuxPrivilegedHelperServiceGrpc.getDownloadAndInstallCiscoVpnMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getDownloadAndInstallCiscoVpnMethod = LinuxPrivilegedHelperServiceGrpc.getDownloadAndInstallCiscoVpnMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getDownloadAndInstallCiscoVpnMethod = getDownloadAndInstallCiscoVpnMethod =
              io.grpc.MethodDescriptor.<Linux.DownloadAndInstallCiscoVpnRequest, Linux.DownloadAndInstallCiscoVpnResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DownloadAndInstallCiscoVpn"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.DownloadAndInstallCiscoVpnRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.DownloadAndInstallCiscoVpnResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("DownloadAndInstallCiscoVpn"))
              .build();
        }
      }
    }
    return getDownloadAndInstallCiscoVpnMethod;
  }

  /**
   * Cache for the InstallVpnProfile descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.InstallVpnProfileRequest,
      Linux.InstallVpnProfileResponse> getInstallVpnProfileMethod;

  /**
   * Descriptor for InstallVpnProfile, id 12. For example, generateFullMethodName(SERVICE_NAME,
   * "InstallVpnProfile") yields the service name, a slash, then InstallVpnProfile. That is the
   * string a server looks up to find this handler.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallVpnProfile",
      requestType = Linux.InstallVpnProfileRequest.class,
      responseType = Linux.InstallVpnProfileResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.InstallVpnProfileRequest,
      Linux.InstallVpnProfileResponse> getInstallVpnProfileMethod() {
    io.grpc.MethodDescriptor<Linux.InstallVpnProfileRequest, Linux.InstallVpnProfileResponse> getInstallVpnProfileMethod;
    if ((getInstallVpnProfileMethod = LinuxPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getInstallVpnProfileMethod = LinuxPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getInstallVpnProfileMethod = getInstallVpnProfileMethod =
              io.grpc.MethodDescriptor.<Linux.InstallVpnProfileRequest, Linux.InstallVpnProfileResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallVpnProfile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallVpnProfileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallVpnProfileResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("InstallVpnProfile"))
              .build();
        }
      }
    }
    return getInstallVpnProfileMethod;
  }

  /**
   * Cache for the InstallToolboxUpdate descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.InstallToolboxUpdateRequest,
      Linux.InstallToolboxUpdateResponse> getInstallToolboxUpdateMethod;

  /**
   * Descriptor for InstallToolboxUpdate, id 13. All four stub styles pass this one object to the
   * channel or to ClientCalls, so every client style carries identical name and marshalling for
   * this call.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "InstallToolboxUpdate",
      requestType = Linux.InstallToolboxUpdateRequest.class,
      responseType = Linux.InstallToolboxUpdateResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.InstallToolboxUpdateRequest,
      Linux.InstallToolboxUpdateResponse> getInstallToolboxUpdateMethod() {
    io.grpc.MethodDescriptor<Linux.InstallToolboxUpdateRequest, Linux.InstallToolboxUpdateResponse> getInstallToolboxUpdateMethod;
    if ((getInstallToolboxUpdateMethod = LinuxPrivilegedHelperServiceGrpc.getInstallToolboxUpdateMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getInstallToolboxUpdateMethod = LinuxPrivilegedHelperServiceGrpc.getInstallToolboxUpdateMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getInstallToolboxUpdateMethod = getInstallToolboxUpdateMethod =
              io.grpc.MethodDescriptor.<Linux.InstallToolboxUpdateRequest, Linux.InstallToolboxUpdateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "InstallToolboxUpdate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallToolboxUpdateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.InstallToolboxUpdateResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("InstallToolboxUpdate"))
              .build();
        }
      }
    }
    return getInstallToolboxUpdateMethod;
  }

  /**
   * Cache for the ImportRootCertificates descriptor, the last of the fifteen.
   */
  private static volatile io.grpc.MethodDescriptor<Linux.ImportRootCertificatesRequest,
      Linux.ImportRootCertificatesResponse> getImportRootCertificatesMethod;

  /**
   * Descriptor for ImportRootCertificates, id 14. getServiceDescriptor adds it last as well,
   * keeping the service's method list in declaration order.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ImportRootCertificates",
      requestType = Linux.ImportRootCertificatesRequest.class,
      responseType = Linux.ImportRootCertificatesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Linux.ImportRootCertificatesRequest,
      Linux.ImportRootCertificatesResponse> getImportRootCertificatesMethod() {
    io.grpc.MethodDescriptor<Linux.ImportRootCertificatesRequest, Linux.ImportRootCertificatesResponse> getImportRootCertificatesMethod;
    if ((getImportRootCertificatesMethod = LinuxPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod) == null) {
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        if ((getImportRootCertificatesMethod = LinuxPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod) == null) {
          LinuxPrivilegedHelperServiceGrpc.getImportRootCertificatesMethod = getImportRootCertificatesMethod =
              io.grpc.MethodDescriptor.<Linux.ImportRootCertificatesRequest, Linux.ImportRootCertificatesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ImportRootCertificates"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.ImportRootCertificatesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Linux.ImportRootCertificatesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceMethodDescriptorSupplier("ImportRootCertificates"))
              .build();
        }
      }
    }
    return getImportRootCertificatesMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static LinuxPrivilegedHelperServiceStub newStub(io.grpc.Channel channel) {
    // AbstractStub.newStub takes a factory rather than a stub. This anonymous factory calls the
    // private constructor with whatever channel and options it is handed.
    io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceStub>() {
        @java.lang.Override
        public LinuxPrivilegedHelperServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new LinuxPrivilegedHelperServiceStub(channel, callOptions);
        }
      };
    // newStub hands the factory default CallOptions, so the stub starts with no deadline or other
    // per-call settings. Callers add those through the with methods, and each of those produces a
    // new stub via build().
    return LinuxPrivilegedHelperServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static LinuxPrivilegedHelperServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // A factory for the V2 blocking style. Apart from the class it constructs, it is the same as
    // the asynchronous factory above.
    io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceBlockingV2Stub>() {
        @java.lang.Override
        public LinuxPrivilegedHelperServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new LinuxPrivilegedHelperServiceBlockingV2Stub(channel, callOptions);
        }
      };
    // For the unary calls in this service the V2 blocking stub's method bodies are identical to
    // those of the blocking stub below. The two differ only in name here.
    return LinuxPrivilegedHelperServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static LinuxPrivilegedHelperServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // A factory for the original blocking style. Its stub blocks the calling thread on each
    // request.
    io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceBlockingStub>() {
        @java.lang.Override
        public LinuxPrivilegedHelperServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new LinuxPrivilegedHelperServiceBlockingStub(channel, callOptions);
        }
      };
    // Returns a stub bound to channel with default options. The channel itself is not copied or
    // closed by the stub.
    return LinuxPrivilegedHelperServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static LinuxPrivilegedHelperServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // A factory for the future style, whose calls return immediately with a ListenableFuture.
    io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<LinuxPrivilegedHelperServiceFutureStub>() {
        @java.lang.Override
        public LinuxPrivilegedHelperServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new LinuxPrivilegedHelperServiceFutureStub(channel, callOptions);
        }
      };
    // As with the other three factories, the stub starts with default CallOptions.
    return LinuxPrivilegedHelperServiceFutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   * LinuxPrivilegedHelperService is implemented by prilivleged Linux helpers
   * toolbox packages.
   * </pre>
   */
  public interface AsyncService {

    /**
     * <pre>
     * GetSerialNumber returns the serial number of the system.
     * </pre>
     */
    default void getSerialNumber(Linux.GetSerialNumberRequest request,
        io.grpc.stub.StreamObserver<Linux.GetSerialNumberResponse> responseObserver) {
      // Default body: ends the call at once with an UNIMPLEMENTED status naming this method, so a
      // server that never overrides it still answers instead of leaving the client waiting. The
      // request is ignored.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSerialNumberMethod(), responseObserver);
    }

    /**
     * <pre>
     * StartWireguard starts a VPN connections using Wireguard.
     * </pre>
     */
    default void startWireguard(Linux.StartWireguardRequest request,
        io.grpc.stub.StreamObserver<Linux.StartWireguardResponse> responseObserver) {
      // Also answers UNIMPLEMENTED until an implementation overrides it.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStartWireguardMethod(), responseObserver);
    }

    /**
     * <pre>
     * StopWireguard stops a VPN connection using Wireguard.
     * </pre>
     */
    default void stopWireguard(Linux.StopWireguardRequest request,
        io.grpc.stub.StreamObserver<Linux.StopWireguardResponse> responseObserver) {
      // Default reply is UNIMPLEMENTED, using the id 2 descriptor to name the method in the
      // status.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStopWireguardMethod(), responseObserver);
    }

    /**
     * <pre>
     * StatusWireguard returns the status of Wireguard and the active VPN connections.
     * </pre>
     */
    default void statusWireguard(Linux.StatusWireguardRequest request,
        io.grpc.stub.StreamObserver<Linux.StatusWireguardResponse> responseObserver) {
      // Unoverridden, it fails the id 3 call with UNIMPLEMENTED.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getStatusWireguardMethod(), responseObserver);
    }

    /**
     * <pre>
     * GetSystemUuid returns the system UUID.
     * </pre>
     */
    default void getSystemUuid(Linux.GetSystemUuidRequest request,
        io.grpc.stub.StreamObserver<Linux.GetSystemUuidResponse> responseObserver) {
      // Fails GetSystemUuid with UNIMPLEMENTED unless overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSystemUuidMethod(), responseObserver);
    }

    /**
     * <pre>
     * GetNessusAgentUuid returns the UUID of the Nessus agent.
     * </pre>
     */
    default void getNessusAgentUuid(Linux.GetNessusAgentUuidRequest request,
        io.grpc.stub.StreamObserver<Linux.GetNessusAgentUuidResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for id 5.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNessusAgentUuidMethod(), responseObserver);
    }

    /**
     * <pre>
     * GetNessusAgentVersion returns the version of the installed Nessus agent.
     * </pre>
     */
    default void getNessusAgentVersion(Linux.GetNessusAgentVersionRequest request,
        io.grpc.stub.StreamObserver<Linux.GetNessusAgentVersionResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for id 6.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetNessusAgentVersionMethod(), responseObserver);
    }

    /**
     * <pre>
     * InstallNessusAgentPackage installs a Nessus Agent package.
     * </pre>
     */
    default void installNessusAgentPackage(Linux.InstallNessusAgentPackageRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallNessusAgentPackageResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for id 7.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallNessusAgentPackageMethod(), responseObserver);
    }

    /**
     * <pre>
     * LinkNessusAgent links the agent to a Nessus Manager.
     * </pre>
     */
    default void linkNessusAgent(Linux.LinkNessusAgentRequest request,
        io.grpc.stub.StreamObserver<Linux.LinkNessusAgentResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for id 8.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getLinkNessusAgentMethod(), responseObserver);
    }

    /**
     * <pre>
     * UninstallNessusAgent uninstalls any currently installed agent.
     * </pre>
     */
    default void uninstallNessusAgent(Linux.UninstallNessusAgentRequest request,
        io.grpc.stub.StreamObserver<Linux.UninstallNessusAgentResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for id 9.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUninstallNessusAgentMethod(), responseObserver);
    }

    /**
     * Has no doc comment; like the rest, it answers UNIMPLEMENTED until an implementation
     * overrides it.
     */
    default void installCiscoSecureClient(Linux.InstallCiscoSecureClientRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallCiscoSecureClientResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallCiscoSecureClientMethod(), responseObserver);
    }

    /**
     * <pre>
     * DownloadAndInstallCiscoVpn downloads and installs the Cisco VPN client.
     * </pre>
     */
    default void downloadAndInstallCiscoVpn(Linux.DownloadAndInstallCiscoVpnRequest request,
        io.grpc.stub.StreamObserver<Linux.DownloadAndInstallCiscoVpnResponse> responseObserver) {
      // Default UNIMPLEMENTED answer for id 11.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDownloadAndInstallCiscoVpnMethod(), responseObserver);
    }

    /**
     * <pre>
     * InstallVpnProfile installs a pre-generated VPN profile.
     * </pre>
     */
    default void installVpnProfile(Linux.InstallVpnProfileRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallVpnProfileResponse> responseObserver) {
      // Fails InstallVpnProfile with UNIMPLEMENTED unless overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallVpnProfileMethod(), responseObserver);
    }

    /**
     * <pre>
     * InstallToolboxUpdate installs an update of the toolbox package.
     * </pre>
     */
    default void installToolboxUpdate(Linux.InstallToolboxUpdateRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallToolboxUpdateResponse> responseObserver) {
      // Fails InstallToolboxUpdate with UNIMPLEMENTED unless overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getInstallToolboxUpdateMethod(), responseObserver);
    }

    /**
     * <pre>
     * ImportRootCertificates imports root certificates into the system cert store.
     * </pre>
     */
    default void importRootCertificates(Linux.ImportRootCertificatesRequest request,
        io.grpc.stub.StreamObserver<Linux.ImportRootCertificatesResponse> responseObserver) {
      // Fails ImportRootCertificates with UNIMPLEMENTED unless overridden.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getImportRootCertificatesMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service LinuxPrivilegedHelperService.
   * <pre>
   * LinuxPrivilegedHelperService is implemented by prilivleged Linux helpers
   * toolbox packages.
   * </pre>
   */
  public static abstract class LinuxPrivilegedHelperServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Declared final, so subclasses cannot change the binding; they only override AsyncService
     * calls. The static bindService then wires every descriptor to this instance.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return LinuxPrivilegedHelperServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service LinuxPrivilegedHelperService.
   * <pre>
   * LinuxPrivilegedHelperService is implemented by prilivleged Linux helpers
   * toolbox packages.
   * </pre>
   */
  public static final class LinuxPrivilegedHelperServiceStub
      extends io.grpc.stub.AbstractAsyncStub<LinuxPrivilegedHelperServiceStub> {
    /**
     * Private: instances come only from the newStub factory in the outer class or from build().
     */
    private LinuxPrivilegedHelperServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build() whenever a with method changes the options. Each variant is a new
     * stub of this type, and the stub it came from keeps its own options.
     */
    @java.lang.Override
    protected LinuxPrivilegedHelperServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new LinuxPrivilegedHelperServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * GetSerialNumber returns the serial number of the system.
     * </pre>
     */
    public void getSerialNumber(Linux.GetSerialNumberRequest request,
        io.grpc.stub.StreamObserver<Linux.GetSerialNumberResponse> responseObserver) {
      // Opens a fresh ClientCall on the channel with this stub's options and returns at once. The
      // reply arrives later on responseObserver, through onNext and then onCompleted, or through
      // onError carrying the failing status.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSerialNumberMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * StartWireguard starts a VPN connections using Wireguard.
     * </pre>
     */
    public void startWireguard(Linux.StartWireguardRequest request,
        io.grpc.stub.StreamObserver<Linux.StartWireguardResponse> responseObserver) {
      // Non-blocking like the others. The observer can be called on a gRPC thread rather than the
      // caller's, so code in it should not assume it runs on the thread that started the call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * StopWireguard stops a VPN connection using Wireguard.
     * </pre>
     */
    public void stopWireguard(Linux.StopWireguardRequest request,
        io.grpc.stub.StreamObserver<Linux.StopWireguardResponse> responseObserver) {
      // Non-blocking call for id 2; completion and errors reach only the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStopWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * StatusWireguard returns the status of Wireguard and the active VPN connections.
     * </pre>
     */
    public void statusWireguard(Linux.StatusWireguardRequest request,
        io.grpc.stub.StreamObserver<Linux.StatusWireguardResponse> responseObserver) {
      // Non-blocking call for id 3.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStatusWireguardMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * GetSystemUuid returns the system UUID.
     * </pre>
     */
    public void getSystemUuid(Linux.GetSystemUuidRequest request,
        io.grpc.stub.StreamObserver<Linux.GetSystemUuidResponse> responseObserver) {
      // Non-blocking GetSystemUuid call; the reply arrives through the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSystemUuidMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * GetNessusAgentUuid returns the UUID of the Nessus agent.
     * </pre>
     */
    public void getNessusAgentUuid(Linux.GetNessusAgentUuidRequest request,
        io.grpc.stub.StreamObserver<Linux.GetNessusAgentUuidResponse> responseObserver) {
      // Non-blocking call for id 5.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNessusAgentUuidMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * GetNessusAgentVersion returns the version of the installed Nessus agent.
     * </pre>
     */
    public void getNessusAgentVersion(Linux.GetNessusAgentVersionRequest request,
        io.grpc.stub.StreamObserver<Linux.GetNessusAgentVersionResponse> responseObserver) {
      // Non-blocking call for id 6.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetNessusAgentVersionMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * InstallNessusAgentPackage installs a Nessus Agent package.
     * </pre>
     */
    public void installNessusAgentPackage(Linux.InstallNessusAgentPackageRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallNessusAgentPackageResponse> responseObserver) {
      // Non-blocking call for id 7.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallNessusAgentPackageMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * LinkNessusAgent links the agent to a Nessus Manager.
     * </pre>
     */
    public void linkNessusAgent(Linux.LinkNessusAgentRequest request,
        io.grpc.stub.StreamObserver<Linux.LinkNessusAgentResponse> responseObserver) {
      // Non-blocking call for id 8.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLinkNessusAgentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * UninstallNessusAgent uninstalls any currently installed agent.
     * </pre>
     */
    public void uninstallNessusAgent(Linux.UninstallNessusAgentRequest request,
        io.grpc.stub.StreamObserver<Linux.UninstallNessusAgentResponse> responseObserver) {
      // Non-blocking call for id 9.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUninstallNessusAgentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Has no doc comment; it starts the id 10 call without blocking, just as its neighbours do.
     */
    public void installCiscoSecureClient(Linux.InstallCiscoSecureClientRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallCiscoSecureClientResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallCiscoSecureClientMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * DownloadAndInstallCiscoVpn downloads and installs the Cisco VPN client.
     * </pre>
     */
    public void downloadAndInstallCiscoVpn(Linux.DownloadAndInstallCiscoVpnRequest request,
        io.grpc.stub.StreamObserver<Linux.DownloadAndInstallCiscoVpnResponse> responseObserver) {
      // Non-blocking call for id 11.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDownloadAndInstallCiscoVpnMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * InstallVpnProfile installs a pre-generated VPN profile.
     * </pre>
     */
    public void installVpnProfile(Linux.InstallVpnProfileRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallVpnProfileResponse> responseObserver) {
      // Non-blocking InstallVpnProfile call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallVpnProfileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * InstallToolboxUpdate installs an update of the toolbox package.
     * </pre>
     */
    public void installToolboxUpdate(Linux.InstallToolboxUpdateRequest request,
        io.grpc.stub.StreamObserver<Linux.InstallToolboxUpdateResponse> responseObserver) {
      // Non-blocking InstallToolboxUpdate call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getInstallToolboxUpdateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * ImportRootCertificates imports root certificates into the system cert store.
     * </pre>
     */
    public void importRootCertificates(Linux.ImportRootCertificatesRequest request,
        io.grpc.stub.StreamObserver<Linux.ImportRootCertificatesResponse> responseObserver) {
      // Non-blocking ImportRootCertificates call.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getImportRootCertificatesMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service LinuxPrivilegedHelperService.
   * <pre>
   * LinuxPrivilegedHelperService is implemented by prilivleged Linux helpers
   * toolbox packages.
   * </pre>
   */
  public static final class LinuxPrivilegedHelperServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<LinuxPrivilegedHelperServiceBlockingV2Stub> {
    /**
     * Private: reached only through newBlockingV2Stub's factory or build().
     */
    private LinuxPrivilegedHelperServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Recreates this stub type with the options a with method produced.
     */
    @java.lang.Override
    protected LinuxPrivilegedHelperServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new LinuxPrivilegedHelperServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * <pre>
     * GetSerialNumber returns the serial number of the system.
     * </pre>
     */
    public Linux.GetSerialNumberResponse getSerialNumber(Linux.GetSerialNumberRequest request) {
      // Blocks the calling thread until the server answers. A non-OK status is thrown as
      // StatusRuntimeException instead of being returned. It passes the channel, not a ClientCall,
      // because blockingUnaryCall opens the call itself and waits on it.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSerialNumberMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * StartWireguard starts a VPN connections using Wireguard.
     * </pre>
     */
    public Linux.StartWireguardResponse startWireguard(Linux.StartWireguardRequest request) {
      // Blocks until the id 1 response arrives or the call fails.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStartWireguardMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * StopWireguard stops a VPN connection using Wireguard.
     * </pre>
     */
    public Linux.StopWireguardResponse stopWireguard(Linux.StopWireguardRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStopWireguardMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * StatusWireguard returns the status of Wireguard and the active VPN connections.
     * </pre>
     */
    public Linux.StatusWireguardResponse statusWireguard(Linux.StatusWireguardRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatusWireguardMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * GetSystemUuid returns the system UUID.
     * </pre>
     */
    public Linux.GetSystemUuidResponse getSystemUuid(Linux.GetSystemUuidRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSystemUuidMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * GetNessusAgentUuid returns the UUID of the Nessus agent.
     * </pre>
     */
    public Linux.GetNessusAgentUuidResponse getNessusAgentUuid(Linux.GetNessusAgentUuidRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentUuidMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * GetNessusAgentVersion returns the version of the installed Nessus agent.
     * </pre>
     */
    public Linux.GetNessusAgentVersionResponse getNessusAgentVersion(Linux.GetNessusAgentVersionRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentVersionMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * InstallNessusAgentPackage installs a Nessus Agent package.
     * </pre>
     */
    public Linux.InstallNessusAgentPackageResponse installNessusAgentPackage(Linux.InstallNessusAgentPackageRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallNessusAgentPackageMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * LinkNessusAgent links the agent to a Nessus Manager.
     * </pre>
     */
    public Linux.LinkNessusAgentResponse linkNessusAgent(Linux.LinkNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLinkNessusAgentMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * UninstallNessusAgent uninstalls any currently installed agent.
     * </pre>
     */
    public Linux.UninstallNessusAgentResponse uninstallNessusAgent(Linux.UninstallNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUninstallNessusAgentMethod(), getCallOptions(), request);
    }

    /**
     * Has no doc comment; it blocks until the id 10 response arrives or a failure status is
     * thrown.
     */
    public Linux.InstallCiscoSecureClientResponse installCiscoSecureClient(Linux.InstallCiscoSecureClientRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallCiscoSecureClientMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * DownloadAndInstallCiscoVpn downloads and installs the Cisco VPN client.
     * </pre>
     */
    public Linux.DownloadAndInstallCiscoVpnResponse downloadAndInstallCiscoVpn(Linux.DownloadAndInstallCiscoVpnRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDownloadAndInstallCiscoVpnMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * InstallVpnProfile installs a pre-generated VPN profile.
     * </pre>
     */
    public Linux.InstallVpnProfileResponse installVpnProfile(Linux.InstallVpnProfileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallVpnProfileMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * InstallToolboxUpdate installs an update of the toolbox package.
     * </pre>
     */
    public Linux.InstallToolboxUpdateResponse installToolboxUpdate(Linux.InstallToolboxUpdateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallToolboxUpdateMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * ImportRootCertificates imports root certificates into the system cert store.
     * </pre>
     */
    public Linux.ImportRootCertificatesResponse importRootCertificates(Linux.ImportRootCertificatesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportRootCertificatesMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service LinuxPrivilegedHelperService.
   * <pre>
   * LinuxPrivilegedHelperService is implemented by prilivleged Linux helpers
   * toolbox packages.
   * </pre>
   */
  public static final class LinuxPrivilegedHelperServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<LinuxPrivilegedHelperServiceBlockingStub> {
    /**
     * Private: reached only through newBlockingStub's factory or build().
     */
    private LinuxPrivilegedHelperServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Recreates this stub type with the options a with method produced.
     */
    @java.lang.Override
    protected LinuxPrivilegedHelperServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new LinuxPrivilegedHelperServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * GetSerialNumber returns the serial number of the system.
     * </pre>
     */
    public Linux.GetSerialNumberResponse getSerialNumber(Linux.GetSerialNumberRequest request) {
      // Same body as the V2 stub's version; for unary calls the two blocking styles behave alike.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSerialNumberMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * StartWireguard starts a VPN connections using Wireguard.
     * </pre>
     */
    public Linux.StartWireguardResponse startWireguard(Linux.StartWireguardRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStartWireguardMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * StopWireguard stops a VPN connection using Wireguard.
     * </pre>
     */
    public Linux.StopWireguardResponse stopWireguard(Linux.StopWireguardRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStopWireguardMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * StatusWireguard returns the status of Wireguard and the active VPN connections.
     * </pre>
     */
    public Linux.StatusWireguardResponse statusWireguard(Linux.StatusWireguardRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getStatusWireguardMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * GetSystemUuid returns the system UUID.
     * </pre>
     */
    public Linux.GetSystemUuidResponse getSystemUuid(Linux.GetSystemUuidRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSystemUuidMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * GetNessusAgentUuid returns the UUID of the Nessus agent.
     * </pre>
     */
    public Linux.GetNessusAgentUuidResponse getNessusAgentUuid(Linux.GetNessusAgentUuidRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentUuidMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * GetNessusAgentVersion returns the version of the installed Nessus agent.
     * </pre>
     */
    public Linux.GetNessusAgentVersionResponse getNessusAgentVersion(Linux.GetNessusAgentVersionRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetNessusAgentVersionMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * InstallNessusAgentPackage installs a Nessus Agent package.
     * </pre>
     */
    public Linux.InstallNessusAgentPackageResponse installNessusAgentPackage(Linux.InstallNessusAgentPackageRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallNessusAgentPackageMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * LinkNessusAgent links the agent to a Nessus Manager.
     * </pre>
     */
    public Linux.LinkNessusAgentResponse linkNessusAgent(Linux.LinkNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLinkNessusAgentMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * UninstallNessusAgent uninstalls any currently installed agent.
     * </pre>
     */
    public Linux.UninstallNessusAgentResponse uninstallNessusAgent(Linux.UninstallNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUninstallNessusAgentMethod(), getCallOptions(), request);
    }

    /**
     * Has no doc comment; it blocks for id 10 like the V2 stub's method of the same name.
     */
    public Linux.InstallCiscoSecureClientResponse installCiscoSecureClient(Linux.InstallCiscoSecureClientRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallCiscoSecureClientMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * DownloadAndInstallCiscoVpn downloads and installs the Cisco VPN client.
     * </pre>
     */
    public Linux.DownloadAndInstallCiscoVpnResponse downloadAndInstallCiscoVpn(Linux.DownloadAndInstallCiscoVpnRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDownloadAndInstallCiscoVpnMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * InstallVpnProfile installs a pre-generated VPN profile.
     * </pre>
     */
    public Linux.InstallVpnProfileResponse installVpnProfile(Linux.InstallVpnProfileRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallVpnProfileMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * InstallToolboxUpdate installs an update of the toolbox package.
     * </pre>
     */
    public Linux.InstallToolboxUpdateResponse installToolboxUpdate(Linux.InstallToolboxUpdateRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getInstallToolboxUpdateMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * ImportRootCertificates imports root certificates into the system cert store.
     * </pre>
     */
    public Linux.ImportRootCertificatesResponse importRootCertificates(Linux.ImportRootCertificatesRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getImportRootCertificatesMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service LinuxPrivilegedHelperService.
   * <pre>
   * LinuxPrivilegedHelperService is implemented by prilivleged Linux helpers
   * toolbox packages.
   * </pre>
   */
  public static final class LinuxPrivilegedHelperServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<LinuxPrivilegedHelperServiceFutureStub> {
    /**
     * Private: reached only through newFutureStub's factory or build().
     */
    private LinuxPrivilegedHelperServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Recreates this stub type with the options a with method produced.
     */
    @java.lang.Override
    protected LinuxPrivilegedHelperServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new LinuxPrivilegedHelperServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * GetSerialNumber returns the serial number of the system.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.GetSerialNumberResponse> getSerialNumber(
        Linux.GetSerialNumberRequest request) {
      // Returns at once with a ListenableFuture that completes with the response or fails with the
      // call's status. Cancelling the future cancels the call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSerialNumberMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * StartWireguard starts a VPN connections using Wireguard.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.StartWireguardResponse> startWireguard(
        Linux.StartWireguardRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartWireguardMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * StopWireguard stops a VPN connection using Wireguard.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.StopWireguardResponse> stopWireguard(
        Linux.StopWireguardRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStopWireguardMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * StatusWireguard returns the status of Wireguard and the active VPN connections.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.StatusWireguardResponse> statusWireguard(
        Linux.StatusWireguardRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStatusWireguardMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * GetSystemUuid returns the system UUID.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.GetSystemUuidResponse> getSystemUuid(
        Linux.GetSystemUuidRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSystemUuidMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * GetNessusAgentUuid returns the UUID of the Nessus agent.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.GetNessusAgentUuidResponse> getNessusAgentUuid(
        Linux.GetNessusAgentUuidRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNessusAgentUuidMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * GetNessusAgentVersion returns the version of the installed Nessus agent.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.GetNessusAgentVersionResponse> getNessusAgentVersion(
        Linux.GetNessusAgentVersionRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetNessusAgentVersionMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * InstallNessusAgentPackage installs a Nessus Agent package.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.InstallNessusAgentPackageResponse> installNessusAgentPackage(
        Linux.InstallNessusAgentPackageRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallNessusAgentPackageMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * LinkNessusAgent links the agent to a Nessus Manager.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.LinkNessusAgentResponse> linkNessusAgent(
        Linux.LinkNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getLinkNessusAgentMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * UninstallNessusAgent uninstalls any currently installed agent.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.UninstallNessusAgentResponse> uninstallNessusAgent(
        Linux.UninstallNessusAgentRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUninstallNessusAgentMethod(), getCallOptions()), request);
    }

    /**
     * Has no doc comment; it returns a future for the id 10 call, like its neighbours.
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.InstallCiscoSecureClientResponse> installCiscoSecureClient(
        Linux.InstallCiscoSecureClientRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallCiscoSecureClientMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * DownloadAndInstallCiscoVpn downloads and installs the Cisco VPN client.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.DownloadAndInstallCiscoVpnResponse> downloadAndInstallCiscoVpn(
        Linux.DownloadAndInstallCiscoVpnRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDownloadAndInstallCiscoVpnMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * InstallVpnProfile installs a pre-generated VPN profile.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.InstallVpnProfileResponse> installVpnProfile(
        Linux.InstallVpnProfileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallVpnProfileMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * InstallToolboxUpdate installs an update of the toolbox package.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.InstallToolboxUpdateResponse> installToolboxUpdate(
        Linux.InstallToolboxUpdateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getInstallToolboxUpdateMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * ImportRootCertificates imports root certificates into the system cert store.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Linux.ImportRootCertificatesResponse> importRootCertificates(
        Linux.ImportRootCertificatesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getImportRootCertificatesMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids. bindService gives each one to a MethodHandlers, where it selects the matching
   * case in invoke. They must stay distinct, and each id must be paired with its own call's
   * descriptor, or a request would be cast to the wrong message type.
   */
  private static final int METHODID_GET_SERIAL_NUMBER = 0;
  private static final int METHODID_START_WIREGUARD = 1;
  private static final int METHODID_STOP_WIREGUARD = 2;
  private static final int METHODID_STATUS_WIREGUARD = 3;
  private static final int METHODID_GET_SYSTEM_UUID = 4;
  private static final int METHODID_GET_NESSUS_AGENT_UUID = 5;
  private static final int METHODID_GET_NESSUS_AGENT_VERSION = 6;
  private static final int METHODID_INSTALL_NESSUS_AGENT_PACKAGE = 7;
  private static final int METHODID_LINK_NESSUS_AGENT = 8;
  private static final int METHODID_UNINSTALL_NESSUS_AGENT = 9;
  /**
   * The ids run from 0 to 14 in declaration order, but that order matters only for dispatch. A new
   * call needs a fresh id, a case in invoke, and entries in both bindService and
   * getServiceDescriptor.
   */
  private static final int METHODID_INSTALL_CISCO_SECURE_CLIENT = 10;
  private static final int METHODID_DOWNLOAD_AND_INSTALL_CISCO_VPN = 11;
  private static final int METHODID_INSTALL_VPN_PROFILE = 12;
  private static final int METHODID_INSTALL_TOOLBOX_UPDATE = 13;
  private static final int METHODID_IMPORT_ROOT_CERTIFICATES = 14;

  /**
   * One instance per call, holding the implementation and an id. gRPC calls invoke for each
   * incoming request, and the switch forwards it to the matching AsyncService method. The class
   * implements all four call-shape interfaces, but bindService registers it only through
   * asyncUnaryCall, so only the unary invoke is used.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * All fifteen handlers from one bindService call share this reference, so it receives every
     * call. Requests arriving together reach it with no locking here.
     */
    private final AsyncService serviceImpl;
    /**
     * Fixed at construction; it picks the switch branch for every request this handler receives.
     */
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The casts are unchecked. They hold only because the descriptor registered beside this
     * handler parses bytes into exactly the cast request type; pairing an id with another call's
     * descriptor would throw ClassCastException on the first request.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Example: a GetSystemUuid request reaches the handler built with id 4. It matches the
      // METHODID_GET_SYSTEM_UUID case and is passed, with its observer, to
      // serviceImpl.getSystemUuid.
      switch (methodId) {
        case METHODID_GET_SERIAL_NUMBER:
          serviceImpl.getSerialNumber((Linux.GetSerialNumberRequest) request,
              (io.grpc.stub.StreamObserver<Linux.GetSerialNumberResponse>) responseObserver);
          // Each break matters: falling through would also call the next method, handing it a
          // request of the wrong type.
          break;
        case METHODID_START_WIREGUARD:
          serviceImpl.startWireguard((Linux.StartWireguardRequest) request,
              (io.grpc.stub.StreamObserver<Linux.StartWireguardResponse>) responseObserver);
          break;
        case METHODID_STOP_WIREGUARD:
          serviceImpl.stopWireguard((Linux.StopWireguardRequest) request,
              (io.grpc.stub.StreamObserver<Linux.StopWireguardResponse>) responseObserver);
          break;
        case METHODID_STATUS_WIREGUARD:
          serviceImpl.statusWireguard((Linux.StatusWireguardRequest) request,
              (io.grpc.stub.StreamObserver<Linux.StatusWireguardResponse>) responseObserver);
          break;
        case METHODID_GET_SYSTEM_UUID:
          serviceImpl.getSystemUuid((Linux.GetSystemUuidRequest) request,
              (io.grpc.stub.StreamObserver<Linux.GetSystemUuidResponse>) responseObserver);
          break;
        case METHODID_GET_NESSUS_AGENT_UUID:
          serviceImpl.getNessusAgentUuid((Linux.GetNessusAgentUuidRequest) request,
              (io.grpc.stub.StreamObserver<Linux.GetNessusAgentUuidResponse>) responseObserver);
          break;
        case METHODID_GET_NESSUS_AGENT_VERSION:
          serviceImpl.getNessusAgentVersion((Linux.GetNessusAgentVersionRequest) request,
              (io.grpc.stub.StreamObserver<Linux.GetNessusAgentVersionResponse>) responseObserver);
          break;
        case METHODID_INSTALL_NESSUS_AGENT_PACKAGE:
          serviceImpl.installNessusAgentPackage((Linux.InstallNessusAgentPackageRequest) request,
              (io.grpc.stub.StreamObserver<Linux.InstallNessusAgentPackageResponse>) responseObserver);
          break;
        case METHODID_LINK_NESSUS_AGENT:
          serviceImpl.linkNessusAgent((Linux.LinkNessusAgentRequest) request,
              (io.grpc.stub.StreamObserver<Linux.LinkNessusAgentResponse>) responseObserver);
          break;
        case METHODID_UNINSTALL_NESSUS_AGENT:
          serviceImpl.uninstallNessusAgent((Linux.UninstallNessusAgentRequest) request,
              (io.grpc.stub.StreamObserver<Linux.UninstallNessusAgentResponse>) responseObserver);
          break;
        case METHODID_INSTALL_CISCO_SECURE_CLIENT:
          serviceImpl.installCiscoSecureClient((Linux.InstallCiscoSecureClientRequest) request,
              (io.grpc.stub.StreamObserver<Linux.InstallCiscoSecureClientResponse>) responseObserver);
          break;
        case METHODID_DOWNLOAD_AND_INSTALL_CISCO_VPN:
          serviceImpl.downloadAndInstallCiscoVpn((Linux.DownloadAndInstallCiscoVpnRequest) request,
              (io.grpc.stub.StreamObserver<Linux.DownloadAndInstallCiscoVpnResponse>) responseObserver);
          break;
        case METHODID_INSTALL_VPN_PROFILE:
          serviceImpl.installVpnProfile((Linux.InstallVpnProfileRequest) request,
              (io.grpc.stub.StreamObserver<Linux.InstallVpnProfileResponse>) responseObserver);
          break;
        case METHODID_INSTALL_TOOLBOX_UPDATE:
          serviceImpl.installToolboxUpdate((Linux.InstallToolboxUpdateRequest) request,
              (io.grpc.stub.StreamObserver<Linux.InstallToolboxUpdateResponse>) responseObserver);
          break;
        case METHODID_IMPORT_ROOT_CERTIFICATES:
          serviceImpl.importRootCertificates((Linux.ImportRootCertificatesRequest) request,
              (io.grpc.stub.StreamObserver<Linux.ImportRootCertificatesResponse>) responseObserver);
          break;
        default:
          // Reached only for an id with no case here, which no handler from bindService carries.
          // The AssertionError signals a broken id table rather than a client mistake.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point, required by the client-, server- and bidi-streaming interfaces. No
     * call here streams, so this is never registered, and its switch has only the throwing
     * default.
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
   * Builds the server-side definition. Each call's descriptor is registered with a unary handler
   * that dispatches into service. The getters return the same cached descriptors the client stubs
   * use, so names and marshallers match on both sides.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // Starting from getServiceDescriptor builds that descriptor first. The builder then receives
    // each method with its own handler; every handler gets the same service and a different id.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGetSerialNumberMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.GetSerialNumberRequest,
              Linux.GetSerialNumberResponse>(
                service, METHODID_GET_SERIAL_NUMBER)))
        .addMethod(
          getStartWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.StartWireguardRequest,
              Linux.StartWireguardResponse>(
                service, METHODID_START_WIREGUARD)))
        .addMethod(
          getStopWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.StopWireguardRequest,
              Linux.StopWireguardResponse>(
                service, METHODID_STOP_WIREGUARD)))
        .addMethod(
          getStatusWireguardMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.StatusWireguardRequest,
              Linux.StatusWireguardResponse>(
                service, METHODID_STATUS_WIREGUARD)))
        .addMethod(
          getGetSystemUuidMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.GetSystemUuidRequest,
              Linux.GetSystemUuidResponse>(
                service, METHODID_GET_SYSTEM_UUID)))
        .addMethod(
          getGetNessusAgentUuidMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.GetNessusAgentUuidRequest,
              Linux.GetNessusAgentUuidResponse>(
                service, METHODID_GET_NESSUS_AGENT_UUID)))
        .addMethod(
          getGetNessusAgentVersionMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.GetNessusAgentVersionRequest,
              Linux.GetNessusAgentVersionResponse>(
                service, METHODID_GET_NESSUS_AGENT_VERSION)))
        .addMethod(
          getInstallNessusAgentPackageMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.InstallNessusAgentPackageRequest,
              Linux.InstallNessusAgentPackageResponse>(
                service, METHODID_INSTALL_NESSUS_AGENT_PACKAGE)))
        .addMethod(
          getLinkNessusAgentMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.LinkNessusAgentRequest,
              Linux.LinkNessusAgentResponse>(
                service, METHODID_LINK_NESSUS_AGENT)))
        .addMethod(
          getUninstallNessusAgentMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.UninstallNessusAgentRequest,
              Linux.UninstallNessusAgentResponse>(
                service, METHODID_UNINSTALL_NESSUS_AGENT)))
        .addMethod(
          getInstallCiscoSecureClientMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.InstallCiscoSecureClientRequest,
              Linux.InstallCiscoSecureClientResponse>(
                service, METHODID_INSTALL_CISCO_SECURE_CLIENT)))
        .addMethod(
          getDownloadAndInstallCiscoVpnMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.DownloadAndInstallCiscoVpnRequest,
              Linux.DownloadAndInstallCiscoVpnResponse>(
                service, METHODID_DOWNLOAD_AND_INSTALL_CISCO_VPN)))
        .addMethod(
          getInstallVpnProfileMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.InstallVpnProfileRequest,
              Linux.InstallVpnProfileResponse>(
                service, METHODID_INSTALL_VPN_PROFILE)))
        .addMethod(
          getInstallToolboxUpdateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.InstallToolboxUpdateRequest,
              Linux.InstallToolboxUpdateResponse>(
                service, METHODID_INSTALL_TOOLBOX_UPDATE)))
        .addMethod(
          getImportRootCertificatesMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              Linux.ImportRootCertificatesRequest,
              Linux.ImportRootCertificatesResponse>(
                service, METHODID_IMPORT_ROOT_CERTIFICATES)))
        .build();
  }

  /**
   * Supplies protobuf file and service descriptors to reflection-style lookups. The subclasses
   * differ only in whether they also resolve a single method.
   */
  private static abstract class LinuxPrivilegedHelperServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    LinuxPrivilegedHelperServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Linux.getDescriptor() returns the file descriptor that holds every request and response
      // type used above.
      return Linux.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up by its short name in that file. findServiceByName returns null if the
      // file holds no service of that name.
      return getFileDescriptor().findServiceByName("LinuxPrivilegedHelperService");
    }
  }

  /**
   * Adds no members; getServiceDescriptor attaches it as the schema of the service as a whole.
   */
  private static final class LinuxPrivilegedHelperServiceFileDescriptorSupplier
      extends LinuxPrivilegedHelperServiceBaseDescriptorSupplier {
    LinuxPrivilegedHelperServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each MethodDescriptor as its schema. It resolves that method inside the service
   * descriptor found by the base class.
   */
  private static final class LinuxPrivilegedHelperServiceMethodDescriptorSupplier
      extends LinuxPrivilegedHelperServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Method name as spelled in the proto file, given by each descriptor getter.
     */
    private final java.lang.String methodName;

    LinuxPrivilegedHelperServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the service first, then the method by name. findMethodByName returns null for a
      // name the service does not declare.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached io.grpc.ServiceDescriptor, built once under the class lock like the method caches.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the service descriptor listing all fifteen methods, built on first use. bindService
   * starts from it, and stubs never need it.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single read of the volatile field, as in the method getters.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The same lock the method getters use.
      synchronized (LinuxPrivilegedHelperServiceGrpc.class) {
        // Re-read under the lock, in case another thread finished the build while this one waited.
        result = serviceDescriptor;
        if (result == null) {
          // Calls all fifteen descriptor getters while holding the class lock. Java monitors are
          // reentrant, so their own synchronized blocks on that lock do not deadlock. Each method
          // is therefore built, if not yet cached, as part of this one build.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new LinuxPrivilegedHelperServiceFileDescriptorSupplier())
              .addMethod(getGetSerialNumberMethod())
              .addMethod(getStartWireguardMethod())
              .addMethod(getStopWireguardMethod())
              .addMethod(getStatusWireguardMethod())
              .addMethod(getGetSystemUuidMethod())
              .addMethod(getGetNessusAgentUuidMethod())
              .addMethod(getGetNessusAgentVersionMethod())
              .addMethod(getInstallNessusAgentPackageMethod())
              .addMethod(getLinkNessusAgentMethod())
              .addMethod(getUninstallNessusAgentMethod())
              .addMethod(getInstallCiscoSecureClientMethod())
              .addMethod(getDownloadAndInstallCiscoVpnMethod())
              .addMethod(getInstallVpnProfileMethod())
              .addMethod(getInstallToolboxUpdateMethod())
              .addMethod(getImportRootCertificatesMethod())
              .build();
        }
      }
    }
    // Every later call returns this same instance.
    return result;
  }
}
