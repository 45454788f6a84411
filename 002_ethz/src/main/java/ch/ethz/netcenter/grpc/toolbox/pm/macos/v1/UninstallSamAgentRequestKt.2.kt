/*
 * Builds UninstallSamAgentRequest messages through a Kotlin DSL. A new or copied builder is
 * wrapped in UninstallSamAgentRequestKt.Dsl, the caller's block runs against it, and _build
 * returns the finished immutable message.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * Request message for uninstalling SAM agent.
 * No parameters needed for uninstall.
 */
@kotlin.jvm.JvmName("-initializeuninstallSamAgentRequest")
public inline fun uninstallSamAgentRequest(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentRequestKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest.newBuilder()).apply { block() }._build()
/**
 * copy starts from this.toBuilder(), so fields already set on the receiver carry over and the
 * block only overrides them, while the receiver itself stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentRequestKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.UninstallSamAgentRequest =
    ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.UninstallSamAgentRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
