/*
 * message() fills a new Message.Builder, while copy() starts from toBuilder(), so copy returns an
 * edited Message and leaves the receiver unaltered.
 */
@file:JvmName("MessageKtKt")

package ch.ethz.netcenter.core.status

/**
 * Protobuf type `Message`
 */
@JvmName("-initializemessage")
public inline fun message(block: MessageKt.Dsl.() -> Unit): StatusOuterClass.Message =
    MessageKt.Dsl._create(StatusOuterClass.Message.newBuilder()).apply { block() }._build()

public inline fun StatusOuterClass.Message.copy(block: MessageKt.Dsl.() -> Unit): StatusOuterClass.Message =
    MessageKt.Dsl._create(toBuilder()).apply { block() }._build()
