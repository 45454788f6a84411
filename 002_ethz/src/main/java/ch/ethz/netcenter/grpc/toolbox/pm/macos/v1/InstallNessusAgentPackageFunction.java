/*
 * Turns a service object into a function value that takes a request and a continuation, so its
 * package-install suspend method can be passed around as a suspend function. The constructor
 * records the receiver and the method's name and JVM signature. Calls through the generic function
 * type reach the erased invoke, which casts both arguments and passes them to the typed invoke,
 * which calls the method on the receiver.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendFunction;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A class adapting the suspend function
 * {@link MacOSPrivilegedHelperServiceGrpcKt.MacOSPrivilegedHelperServiceCoroutineImplBase#installNessusAgentPackage}
 * of a bound service to the {@code suspend (InstallNessusAgentPackageRequest) -> InstallNessusAgentPackageResponse}
 * functional interface.
 */
final class InstallNessusAgentPackageFunction extends FunctionReferenceImpl implements Function2, SuspendFunction {
    InstallNessusAgentPackageFunction(Object receiver) {
        super(2, receiver, MacOSPrivilegedHelperServiceGrpcKt.MacOSPrivilegedHelperServiceCoroutineImplBase.class,
                "installNessusAgentPackage",
                "installNessusAgentPackage(Lch/ethz/netcenter/grpc/toolbox/pm/macos/v1/Macos$InstallNessusAgentPackageRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                0);
    }

    public final Object invoke(Macos.InstallNessusAgentPackageRequest request,
            Continuation<? super Macos.InstallNessusAgentPackageResponse> continuation) {
        // The stored receiver must be of the service base type or this cast fails, and the method
        // may return the coroutine suspension marker instead of a response.
        return ((MacOSPrivilegedHelperServiceGrpcKt.MacOSPrivilegedHelperServiceCoroutineImplBase) receiver)
                .installNessusAgentPackage(request, continuation);
    }

    // Erased entry point used through the generic function type.
    @Override
    public Object invoke(Object request, Object continuation) {
        return invoke((Macos.InstallNessusAgentPackageRequest) request, (Continuation) continuation);
    }
}
