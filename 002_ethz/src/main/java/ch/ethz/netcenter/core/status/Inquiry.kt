/*
 * Builds Inquiry protocol buffer messages from a Kotlin block. inquiry and copy wrap a new or
 * copied builder in a Dsl, the block sets id, question, the repeated options and selectedOption,
 * and _build returns the message. The options list is read through a DslList wrapper, but every
 * change to it goes through extension functions declared inside Dsl, so those calls reach the
 * private builder. The plusAssign operators only forward to add and addAll.
 */
package ch.ethz.netcenter.core.status

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.ProtoDslMarker

// DSL definitions for Inquiry.
object InquiryKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @ProtoDslMarker
    class Dsl private constructor(private val _builder: StatusOuterClass.Inquiry.Builder) {
        companion object {
            @kotlin.jvm.JvmSynthetic
            @PublishedApi
            internal fun _create(builder: StatusOuterClass.Inquiry.Builder) = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @PublishedApi
        internal fun _build(): StatusOuterClass.Inquiry = _builder.build()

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
        var question: String
            @JvmName("getQuestion")
            get() = _builder.question
            @JvmName("setQuestion")
            set(value) {
                _builder.setQuestion(value)
            }
        fun clearQuestion() {
            _builder.clearQuestion()
        }
        /**
         * An uninstantiable, behaviorless type to represent the field in
         * generics.
         */
        class OptionsProxy private constructor() : DslProxy()
        /**
         * Each read wraps the builder's current options list. The OptionsProxy type argument ties
         * the list to the extension functions below, so they apply to this field only and not to
         * other Option lists.
         */
        val options: DslList<StatusOuterClass.Option, OptionsProxy>
            @kotlin.jvm.JvmSynthetic
            get() = DslList(
                _builder.optionsList
            )
        /**
         * Add an element to `options`
         */
        @JvmName("addOptions")
        fun DslList<StatusOuterClass.Option, OptionsProxy>.add(value: StatusOuterClass.Option) {
            /**
             * Appends at the end, so an element's index is the list size at the time of the call;
             * for example, the third add lands at index 2.
             */
            _builder.addOptions(value)
        }
        /**
         * Plus-assign an element to `options`
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("plusAssignOptions")
        @Suppress("NOTHING_TO_INLINE")
        inline operator fun DslList < StatusOuterClass.Option, OptionsProxy >.plusAssign(value: StatusOuterClass.Option) {
          add(value)
        }
        /**
         * Add all elements to `options`
         */
        @JvmName("addAllOptions")
        fun DslList<StatusOuterClass.Option, OptionsProxy>.addAll(values: Iterable<StatusOuterClass.Option>) {
            _builder.addAllOptions(values)
        }
        /**
         * Plus-assign all elements to `options`
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("plusAssignAllOptions")
        @Suppress("NOTHING_TO_INLINE")
        inline operator fun DslList < StatusOuterClass.Option, OptionsProxy >.plusAssign(values: Iterable<StatusOuterClass.Option>) {
          addAll(values)
        }
        /**
         * Set `options` at index `index`
         */
        @JvmName("setOptions")
        operator fun DslList<StatusOuterClass.Option, OptionsProxy>.set(index: Int, value: StatusOuterClass.Option) {
            // Replaces one element. The index must be within 0 until the current size, since no
            // element is added here.
            _builder.setOptions(index, value)
        }
        /**
         * Clear `options`
         */
        @JvmName("clearOptions")
        fun DslList<StatusOuterClass.Option, OptionsProxy>.clear() {
            _builder.clearOptions()
        }
        /**
         * Id of the selected option.
         */
        var selectedOption: Long
            /**
             * Stored separately from options; nothing here checks that it equals the id of any
             * listed option.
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
