/*
 * Entry points: inquiryStatus starts from an empty builder and copy starts from toBuilder(). Both
 * run the block on a Dsl and return the built message, leaving the receiver unchanged.
 */
@file:JvmName("InquiryStatusKtKt")

package ch.ethz.netcenter.core.status

/**
 * Protobuf type `InquiryStatus`
 */
@JvmName("-initializeinquiryStatus")
public inline fun inquiryStatus(block: InquiryStatusKt.Dsl.() -> Unit): StatusOuterClass.InquiryStatus =
    InquiryStatusKt.Dsl._create(StatusOuterClass.InquiryStatus.newBuilder()).apply { block() }._build()

public inline fun StatusOuterClass.InquiryStatus.copy(block: InquiryStatusKt.Dsl.() -> Unit): StatusOuterClass.InquiryStatus =
    InquiryStatusKt.Dsl._create(toBuilder()).apply { block() }._build()
