/*
 * Builds Label protocol buffer messages from a Kotlin block. label and copy wrap a new or copied
 * builder in a Dsl, run the block, whose property writes go straight to that builder, then call
 * _build. The builder is the only state, so reads inside the block see earlier writes.
 */
package ch.ethz.netcenter.core.language

import com.google.protobuf.kotlin.ProtoDslMarker

// DSL definitions for Label.
object LabelKt {
    @ProtoDslMarker
    class Dsl private constructor(private val _builder: LanguageOuterClass.Label.Builder) {
        companion object {
            @kotlin.jvm.JvmSynthetic
            @PublishedApi
            internal fun _create(builder: LanguageOuterClass.Label.Builder) = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @PublishedApi
        internal fun _build(): LanguageOuterClass.Label = _builder.build()

        var language: LanguageOuterClass.Language
            @JvmName("getLanguage")
            get() = _builder.language
            @JvmName("setLanguage")
            set(value) {
                _builder.setLanguage(value)
            }
        fun clearLanguage() {
            _builder.clearLanguage()
        }
        /**
         * Raw number of the language field; this property and language read and write the same
         * stored value.
         */
        var languageValue: Int
            @JvmName("getLanguageValue")
            get() = _builder.languageValue
            @JvmName("setLanguageValue")
            set(value) {
                _builder.setLanguageValue(value)
            }
        var text: String
            @JvmName("getText")
            get() = _builder.text
            @JvmName("setText")
            set(value) {
                _builder.setText(value)
            }
        fun clearText() {
            _builder.clearText()
        }
    }
}
