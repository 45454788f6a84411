/*
 * Provides Kotlin builder-block entry points for Windows.RemoveLanProfilesResponse messages. Each
 * function wraps a protobuf builder in RemoveLanProfilesResponseKt.Dsl, runs the caller's block
 * against it, then builds an immutable message, so every field write must happen inside the block.
 * The nullable status accessor folds the has/get pair into one Kotlin null check.
 */
@file:JvmName("RemoveLanProfilesResponseKtKt")

package ch.ethz.netcenter.grpc.toolbox.pm.windows.v1

/**
 * Starts from an empty builder, so any field the block leaves alone keeps its protobuf default;
 * the hyphen in the JVM name makes the function unreachable by that name from Java.
 */
@kotlin.jvm.JvmName("-initializeremoveLanProfilesResponse")
public inline fun removeLanProfilesResponse(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveLanProfilesResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveLanProfilesResponseKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse.newBuilder()).apply { block() }._build()
/**
 * Seeds the builder from toBuilder(), so fields the block does not touch keep the receiver's
 * values, while the receiver message itself stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveLanProfilesResponseKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponse =
  ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.RemoveLanProfilesResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when status was never set, instead of the default instance that getStatus() hands
 * back, so callers can tell a missing status from an empty one.
 */
public val ch.ethz.netcenter.grpc.toolbox.pm.windows.v1.Windows.RemoveLanProfilesResponseOrBuilder.statusOrNull: ch.ethz.netcenter.core.status.StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
