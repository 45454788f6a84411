/*
 * Lets a service implementation's installVpnProfile be called as a generic two-argument suspend
 * function. The constructor stores the receiver together with the declaring class, name and JVM
 * signature that Kotlin uses for reference equality and reflection. The generic invoke casts both
 * arguments and forwards them to the typed invoke, which calls installVpnProfile on the receiver.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendFunction;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound suspend reference to installVpnProfile of a service implementation.
final class InstallVpnProfileFunctionRef extends FunctionReferenceImpl implements Function2, SuspendFunction {
    InstallVpnProfileFunctionRef(Object receiver) {
        super(2, receiver, WindowsPrivilegedHelperServiceGrpcKt.WindowsPrivilegedHelperServiceCoroutineImplBase.class,
                "installVpnProfile",
                "installVpnProfile(Lch/ethz/netcenter/grpc/toolbox/pm/windows/v1/Windows$InstallVpnProfileRequest;"
                        + "Lkotlin/coroutines/Continuation;)"
                        + "Ljava/lang/Object;",
                0);
    }

    public final Object invoke(Windows.InstallVpnProfileRequest request,
            Continuation<? super Windows.InstallVpnProfileResponse> completion) {
        // Because the method is compiled with a continuation parameter, the Object returned may be
        // the finished response or the suspension marker.
        return ((WindowsPrivilegedHelperServiceGrpcKt.WindowsPrivilegedHelperServiceCoroutineImplBase) receiver)
                .installVpnProfile(request, completion);
    }

    @Override
    public Object invoke(Object request, Object completion) {
        // Passing a request of a different type fails here with ClassCastException.
        return invoke((Windows.InstallVpnProfileRequest) request, (Continuation) completion);
    }
}
