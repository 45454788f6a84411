@file:JvmName("LabelKtKt")

package ch.ethz.netcenter.core.language

// DSL initializer for Label.
@JvmName("-initializelabel")
inline fun label(block: LabelKt.Dsl.() -> Unit): LanguageOuterClass.Label =
  LabelKt.Dsl._create(LanguageOuterClass.Label.newBuilder()).apply { block() }._build()
// DSL copy extension function for Label.
inline fun LanguageOuterClass.Label.copy(block: LabelKt.Dsl.() -> Unit): LanguageOuterClass.Label =
  LabelKt.Dsl._create(this.toBuilder()).apply { block() }._build()
