@file:JvmName("ErrorMessageKtKt")

package ch.ethz.netcenter.core.status

// DSL initializer for ErrorMessage.
@JvmName("-initializeerrorMessage")
inline fun errorMessage(block: ErrorMessageKt.Dsl.() -> Unit): StatusOuterClass.ErrorMessage =
  ErrorMessageKt.Dsl._create(StatusOuterClass.ErrorMessage.newBuilder()).apply { block() }._build()
// DSL copy extension function for ErrorMessage.
inline fun StatusOuterClass.ErrorMessage.copy(block: ErrorMessageKt.Dsl.() -> Unit): StatusOuterClass.ErrorMessage =
  ErrorMessageKt.Dsl._create(this.toBuilder()).apply { block() }._build()
