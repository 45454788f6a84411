/*
 * Lets code that holds only a two-argument function call the suspending installVpnProfile method
 * on a bound service object, passing the request and a continuation. Each invoke reads the
 * receiver from the superclass, binds the method to it and starts it directly.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The owner class and method name identify the member this reference points to, and the receiver
 * is kept by the superclass for use in invoke.
 */
internal class InstallVpnProfileFunction(receiver: Any) : FunctionReferenceImpl(
    2, receiver, LinuxPrivilegedHelperServiceGrpcKt
        .LinuxPrivilegedHelperServiceCoroutineImplBase::class.java,
    "installVpnProfile",
    """installVpnProfile(Lch/ethz/netcenter/grpc/toolbox/pm/linux/v1/Linux${'$'}InstallVpnProfileRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;""",
    0
), Function2<Linux.InstallVpnProfileRequest, Continuation<Linux.InstallVpnProfileResponse>, Any?>,
    SuspendFunction {
    /**
     * The completion's type ties the result to InstallVpnProfileResponse, matching what the bound
     * method returns.
     */
    override fun invoke(
        request: Linux.InstallVpnProfileRequest,
        completion: Continuation<Linux.InstallVpnProfileResponse>
    ): Any? {
        // Calls the suspending method directly with the caller's continuation.
        val function: suspend (Linux.InstallVpnProfileRequest) -> Linux.InstallVpnProfileResponse =
            (receiver as LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase)::installVpnProfile
        // The result is either the finished response or the suspension marker.
        return function.startCoroutineUninterceptedOrReturn(
            request,
            completion
        )
    }
}
