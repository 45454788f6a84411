@file:JvmName("InquirySelectionKtKt")

package ch.ethz.netcenter.core.status

// DSL initializer for InquirySelection.
@JvmName("-initializeinquirySelection")
inline fun inquirySelection(block: InquirySelectionKt.Dsl.() -> Unit): StatusOuterClass.InquirySelection =
  InquirySelectionKt.Dsl._create(StatusOuterClass.InquirySelection.newBuilder()).apply { block() }._build()
// DSL copy extension function for InquirySelection.
inline fun StatusOuterClass.InquirySelection.copy(block: InquirySelectionKt.Dsl.() -> Unit): StatusOuterClass.InquirySelection =
  InquirySelectionKt.Dsl._create(this.toBuilder()).apply { block() }._build()
