/*
 * Exposes the suspending installToolboxUpdate method of a bound service object as a Function2 of
 * request and continuation. The superclass holds the receiver and reference details, and invoke
 * casts that receiver back to the service base class to start the call.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 counts the request and the continuation, and the descriptor string is the JVM signature
 * of installToolboxUpdate, whose return type there is Object.
 */
internal class InstallToolboxUpdateFunction(receiver: Any) : FunctionReferenceImpl(
    2, receiver, LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase::class.java, "installToolboxUpdate", """installToolboxUpdate(Lch/ethz/netcenter/grpc/toolbox/pm/linux/v1/Linux${'$'}InstallToolboxUpdateRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;""", 0
), Function2<Linux.InstallToolboxUpdateRequest, Continuation<Linux.InstallToolboxUpdateResponse>, Any?>,
    SuspendFunction {
    override fun invoke(
        request: Linux.InstallToolboxUpdateRequest,
        completion: Continuation<Linux.InstallToolboxUpdateResponse>
    ): Any? {
        // Calls the suspending method directly with the caller's continuation.
        val function: suspend (Linux.InstallToolboxUpdateRequest) -> Linux.InstallToolboxUpdateResponse =
            (receiver as LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase)::installToolboxUpdate
        // No interceptor is applied, so the method begins on the calling thread.
        return function.startCoroutineUninterceptedOrReturn(
            request, completion
        )
    }
}
