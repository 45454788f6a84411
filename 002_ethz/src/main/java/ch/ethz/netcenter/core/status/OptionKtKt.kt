/*
 * option() builds an Option from an empty builder, while copy() starts from the receiver's
 * toBuilder(); both apply the caller's block before building.
 */
@file:JvmName("OptionKtKt")

package ch.ethz.netcenter.core.status

/**
 * Protobuf type `Option`
 */
@JvmName("-initializeoption")
public inline fun option(block: OptionKt.Dsl.() -> Unit): StatusOuterClass.Option =
    OptionKt.Dsl._create(StatusOuterClass.Option.newBuilder()).apply { block() }._build()

public inline fun StatusOuterClass.Option.copy(block: OptionKt.Dsl.() -> Unit): StatusOuterClass.Option =
    OptionKt.Dsl._create(toBuilder()).apply { block() }._build()
