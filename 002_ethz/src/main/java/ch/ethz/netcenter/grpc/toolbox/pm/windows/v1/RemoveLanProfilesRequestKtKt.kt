@file:JvmName("RemoveLanProfilesRequestKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

import kotlin.jvm.JvmName

/**
 * Builds a new message configured by the given [block].
 */
@JvmName("-initializeremoveLanProfilesRequest")
inline fun removeLanProfilesRequest(block: RemoveLanProfilesRequestKt.Dsl.() -> kotlin.Unit): Windows.RemoveLanProfilesRequest =
  RemoveLanProfilesRequestKt.Dsl._create(Windows.RemoveLanProfilesRequest.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified by the given [block].
 */
inline fun Windows.RemoveLanProfilesRequest.copy(block: RemoveLanProfilesRequestKt.Dsl.() -> kotlin.Unit): Windows.RemoveLanProfilesRequest =
  RemoveLanProfilesRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
