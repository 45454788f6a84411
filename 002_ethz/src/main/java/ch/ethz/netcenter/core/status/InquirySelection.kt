/*
 * Builds InquirySelection protocol buffer messages, which pair an inquiry id with the chosen
 * option id. inquirySelection and copy wrap a new or copied builder in a Dsl, the block sets both
 * Long fields, and _build returns the message.
 */
package ch.ethz.netcenter.core.status

import com.google.protobuf.kotlin.ProtoDslMarker

// DSL definitions for InquirySelection.
object InquirySelectionKt {
    @ProtoDslMarker
    class Dsl private constructor(private val _builder: StatusOuterClass.InquirySelection.Builder) {
        companion object {
            @kotlin.jvm.JvmSynthetic
            @PublishedApi
            internal fun _create(builder: StatusOuterClass.InquirySelection.Builder) = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @PublishedApi
        internal fun _build(): StatusOuterClass.InquirySelection = _builder.build()

        /**
         * Id of answered inquiry.
         */
        var id: Long
            @JvmName("getId")
            get() = _builder.id
            @JvmName("setId")
            set(value) {
                _builder.setId(value)
            }
        fun clearId() {
            _builder.clearId()
        }
        /**
         * Id of the selected option.
         */
        var selectedOption: Long
            /**
             * Set independently of id; nothing here ties it to an option of the inquiry named by
             * id.
             */
            @JvmName("getSelectedOption")
            get() = _builder.selectedOption
            @JvmName("setSelectedOption")
            set(value) {
                _builder.setSelectedOption(value)
            }
        fun clearSelectedOption() {
            _builder.clearSelectedOption()
        }
    }
}
