@file:JvmName("IsTaskScheduledResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.jvm.JvmName

/**
 * Builds a new message configured by the given [block].
 */
@JvmName("-initializeisTaskScheduledResponse")
inline fun isTaskScheduledResponse(block: IsTaskScheduledResponseKt.Dsl.() -> kotlin.Unit): Windows.IsTaskScheduledResponse =
  IsTaskScheduledResponseKt.Dsl._create(Windows.IsTaskScheduledResponse.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified by the given [block].
 */
inline fun Windows.IsTaskScheduledResponse.copy(block: IsTaskScheduledResponseKt.Dsl.() -> kotlin.Unit): Windows.IsTaskScheduledResponse =
  IsTaskScheduledResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null for an unset status, where the plain getter would hand back a default message that
 * looks set.
 */
val Windows.IsTaskScheduledResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
