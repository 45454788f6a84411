/*
 * Builds and edits Status messages through a Kotlin receiver block. The status function starts
 * from a new builder and copy starts from toBuilder of an existing message. Both wrap that builder
 * in a Dsl, run the caller's block on it and then call _build once. Every property and list
 * operation below reads or writes that one builder, so statements in the block take effect in the
 * order written.
 */
package ch.ethz.netcenter.core.status

/**
 * The leading dash makes the JVM name invalid in Java, so Java code cannot call this inline entry
 * point.
 */
@Suppress("NAME_SHADOWING")
@kotlin.jvm.JvmName("-initializestatus")
inline fun status(block: ch.ethz.netcenter.core.status.StatusKt.Dsl.() -> Unit): ch.ethz.netcenter.core.status.StatusOuterClass.Status =
  ch.ethz.netcenter.core.status.StatusKt.Dsl._create(ch.ethz.netcenter.core.status.StatusOuterClass.Status.newBuilder()).apply { block() }._build()
/**
 * Fields the block leaves alone keep their values, and the receiver message is not changed; the
 * result is a new message.
 */
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.core.status.StatusOuterClass.Status.copy(block: ch.ethz.netcenter.core.status.StatusKt.Dsl.() -> Unit): ch.ethz.netcenter.core.status.StatusOuterClass.Status =
  ch.ethz.netcenter.core.status.StatusKt.Dsl._create(this.toBuilder()).apply { block() }._build()
object StatusKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.core.status.StatusOuterClass.Status.Builder
  ) {
    companion object {
      /**
       * This is internal but marked PublishedApi, so the public inline status and copy can call it
       * after inlining, while other code still cannot construct a Dsl.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.core.status.StatusOuterClass.Status.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.core.status.StatusOuterClass.Status = _builder.build()

    /**
     * Returns the enum constant for the stored number; protobuf gives UNRECOGNIZED for a number
     * with no constant, and setting UNRECOGNIZED throws, so raw numbers go through typeValue.
     */
    var type: ch.ethz.netcenter.core.status.StatusOuterClass.StatusCode
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
      @kotlin.jvm.JvmName("clearType")
      fun clearType() {
        _builder.clearType()
      }

    /**
     * Shares the stored field with type, so a write here is seen by type and the other way round.
     */
    var typeValue: kotlin.Int
      @JvmName("getTypeValue")
      get() = _builder.getTypeValue()
      @JvmName("setTypeValue")
      set(value) {
        _builder.setTypeValue(value)
      }

    var subject: ch.ethz.netcenter.core.status.StatusOuterClass.Status.Subject
      @JvmName("getSubject")
      get() = _builder.getSubject()
      @JvmName("setSubject")
      set(value) {
        _builder.setSubject(value)
      }
      @kotlin.jvm.JvmName("clearSubject")
      fun clearSubject() {
        _builder.clearSubject()
      }

    var subjectValue: kotlin.Int
      @JvmName("getSubjectValue")
      get() = _builder.getSubjectValue()
      @JvmName("setSubjectValue")
      set(value) {
        _builder.setSubjectValue(value)
      }

    /**
     * Each read wraps the builder's current list again, so it shows earlier additions; changes go
     * only through the extension functions below.
     */
    @get:kotlin.jvm.JvmSynthetic
    val messages: com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getMessagesList()
      )
    /**
     * @param value The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addMessages")
    fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.add(value: ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage) {
      // Appends at the end, so the order of add calls in the block is the order in the built
      // message.
      _builder.addMessages(value)
    }
    /**
     * @param value The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignMessages")
    inline operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.plusAssign(value: ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage) {
      add(value)
    }
    /**
     * @param values The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllMessages")
    fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.addAll(values: kotlin.collections.Iterable<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage>) {
      _builder.addAllMessages(values)
    }
    /**
     * @param values The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllMessages")
    inline operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.plusAssign(values: kotlin.collections.Iterable<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The messages to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setMessages")
    operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.set(index: kotlin.Int, value: ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage) {
        // The index must already exist: on a two-message list, index 1 replaces the second and
        // index 2 throws IndexOutOfBoundsException.
        _builder.setMessages(index, value)
    }  
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearMessages")
    fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.clear() {
      _builder.clearMessages()
    }

    /**
     * Its constructor is private and nothing here calls it; it only serves as the DslList type tag
     * that ties the list extensions above to this field.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    class MessagesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
