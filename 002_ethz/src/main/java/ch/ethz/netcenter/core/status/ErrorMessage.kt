/*
 * Builds ErrorMessage protocol buffer messages from a Kotlin block. errorMessage and copy wrap a
 * new or copied builder in a Dsl, and the block sets type, reference, field and message through
 * properties that write to that builder. _build then returns the finished message. Each clear
 * function resets one field to its default, and the Dsl holds no state besides the builder.
 */
package ch.ethz.netcenter.core.status

import com.google.protobuf.kotlin.ProtoDslMarker

// DSL definitions for ErrorMessage.
object ErrorMessageKt {
    @ProtoDslMarker
    class Dsl private constructor(private val _builder: StatusOuterClass.ErrorMessage.Builder) {
        companion object {
            @kotlin.jvm.JvmSynthetic
            @PublishedApi
            internal fun _create(builder: StatusOuterClass.ErrorMessage.Builder) = Dsl(builder)
        }

        /**
         * Returns an immutable message, so writes made to the builder afterwards do not change it.
         */
        @kotlin.jvm.JvmSynthetic
        @PublishedApi
        internal fun _build(): StatusOuterClass.ErrorMessage = _builder.build()

        var type: StatusOuterClass.ErrorMessage.Type
            @JvmName("getType")
            get() = _builder.type
            @JvmName("setType")
            set(value) {
                _builder.setType(value)
            }
        fun clearType() {
            _builder.clearType()
        }
        /**
         * Raw enum number behind type; this property and type read and write the same stored
         * field.
         */
        var typeValue: Int
            @JvmName("getTypeValue")
            get() = _builder.typeValue
            @JvmName("setTypeValue")
            set(value) {
                _builder.setTypeValue(value)
            }
        var reference: String
            @JvmName("getReference")
            get() = _builder.reference
            @JvmName("setReference")
            set(value) {
                _builder.setReference(value)
            }
        fun clearReference() {
            _builder.clearReference()
        }
        var field: String
            @JvmName("getField")
            get() = _builder.field
            @JvmName("setField")
            set(value) {
                _builder.setField(value)
            }
        fun clearField() {
            _builder.clearField()
        }
        var message: String
            @JvmName("getMessage")
            get() = _builder.message
            @JvmName("setMessage")
            set(value) {
                _builder.setMessage(value)
            }
        fun clearMessage() {
            _builder.clearMessage()
        }
    }
}
