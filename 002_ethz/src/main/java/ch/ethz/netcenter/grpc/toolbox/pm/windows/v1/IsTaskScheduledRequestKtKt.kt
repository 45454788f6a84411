@file:JvmName("IsTaskScheduledRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.jvm.JvmName

/**
 * Builds a new message configured by the given [block].
 */
@JvmName("-initializeisTaskScheduledRequest")
inline fun isTaskScheduledRequest(block: IsTaskScheduledRequestKt.Dsl.() -> kotlin.Unit): Windows.IsTaskScheduledRequest =
  IsTaskScheduledRequestKt.Dsl._create(Windows.IsTaskScheduledRequest.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified by the given [block].
 */
inline fun Windows.IsTaskScheduledRequest.copy(block: IsTaskScheduledRequestKt.Dsl.() -> kotlin.Unit): Windows.IsTaskScheduledRequest =
  IsTaskScheduledRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
