@file:JvmName("InquiryKtKt")

package ch.ethz.netcenter.core.status

// DSL initializer for Inquiry.
@JvmName("-initializeinquiry")
inline fun inquiry(block: InquiryKt.Dsl.() -> Unit): StatusOuterClass.Inquiry =
  InquiryKt.Dsl._create(StatusOuterClass.Inquiry.newBuilder()).apply { block() }._build()
// DSL copy extension function for Inquiry.
inline fun StatusOuterClass.Inquiry.copy(block: InquiryKt.Dsl.() -> Unit): StatusOuterClass.Inquiry =
  InquiryKt.Dsl._create(this.toBuilder()).apply { block() }._build()
