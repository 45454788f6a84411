/*
 * Wraps the suspending importRootCertificates method of a bound service object as a plain
 * two-argument function of request and continuation, also marked as a suspend function. The
 * constructor records the reference details, and invoke rebuilds the bound call from the stored
 * receiver and runs it on the given continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package ch.ethz.netcenter.grpc.toolbox.pm.linux.v1

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ImportRootCertificatesFunction(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase::class.java,
    "importRootCertificates",
    """importRootCertificates(Lch/ethz/netcenter/grpc/toolbox/pm/linux/v1/Linux${'$'}ImportRootCertificatesRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;""",
    0
), Function2<Linux.ImportRootCertificatesRequest, Continuation<Linux.ImportRootCertificatesResponse>, Any?>,
    SuspendFunction {
    /**
     * Throws ClassCastException if the receiver passed to the constructor is not a
     * LinuxPrivilegedHelperServiceCoroutineImplBase.
     */
    override fun invoke(
        request: Linux.ImportRootCertificatesRequest,
        completion: Continuation<Linux.ImportRootCertificatesResponse>
    ): Any? {
        // Calls the suspending method directly with the caller's continuation.
        val function: suspend (Linux.ImportRootCertificatesRequest) -> Linux.ImportRootCertificatesResponse =
            (receiver as LinuxPrivilegedHelperServiceGrpcKt.LinuxPrivilegedHelperServiceCoroutineImplBase)::importRootCertificates
        // Returns the response at once, or COROUTINE_SUSPENDED when the method suspends, in which
        // case completion receives the result later.
        return function.startCoroutineUninterceptedOrReturn(
            request,
            completion
        )
    }
}
