/*
 * Provides a scoped builder for InquiryStatus messages. Each Dsl instance wraps one
 * InquiryStatus.Builder, and every property, clear call and list operation reads or writes that
 * builder directly. Callers get an instance from _create, run their changes, then call _build to
 * take the finished message; inquiryStatus and copy perform exactly that sequence. The two
 * repeated fields are read-only DslList views, and they change only through extension functions.
 * Each list's receiver type carries its own proxy marker, so inquiry operations cannot be applied
 * to the messages list.
 */
package ch.ethz.netcenter.core.status

public object InquiryStatusKt {
  /**
   * The private constructor means instances come only from _create. ProtoDslMarker stops a nested
   * DSL block from implicitly reaching an outer Dsl's members.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.core.status.StatusOuterClass.InquiryStatus.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline inquiryStatus and copy functions call this internal
       * factory; JvmSynthetic hides it from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      @Suppress("DEPRECATION", "UNCHECKED_CAST")
      internal fun _create(builder: ch.ethz.netcenter.core.status.StatusOuterClass.InquiryStatus.Builder): Dsl = Dsl(builder)
    }

    /**
     * Runs last in inquiryStatus and copy, so the message reflects every change the block made to
     * the shared builder.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.core.status.StatusOuterClass.InquiryStatus = _builder.build()

    /**
     * `.StatusCode type`
     */
    public var type: ch.ethz.netcenter.core.status.StatusOuterClass.StatusCode
      /**
       * If the builder holds a number that StatusCode does not define, this getter yields
       * UNRECOGNIZED; getTypeValue returns the raw number instead.
       */
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    /**
     * `.StatusCode type`
     */
    public fun clearType() {
      _builder.clearType()
    }
    /**
     * `.StatusCode type`
     */
    @JvmName("getTypeValue")
    public fun getTypeValue(): kotlin.Int {
      return _builder.getTypeValue()
    }
    /**
     * `.StatusCode type`
     */
    @JvmName("setTypeValue")
    public fun setTypeValue(value: kotlin.Int) {
      // Writes the raw enum number, so numbers outside StatusCode are kept; for example,
      // setTypeValue(99) stores 99, and type then reads UNRECOGNIZED.
      _builder.setTypeValue(value)
    }

    /**
     * `.InquiryStatus.Subject subject`
     */
    public var subject: ch.ethz.netcenter.core.status.StatusOuterClass.InquiryStatus.Subject
      /**
       * Follows the same enum rules as type; use getSubjectValue and setSubjectValue to work with
       * the raw number.
       */
      @JvmName("getSubject")
      get() = _builder.getSubject()
      @JvmName("setSubject")
      set(value) {
        _builder.setSubject(value)
      }
    /**
     * `.InquiryStatus.Subject subject`
     */
    public fun clearSubject() {
      _builder.clearSubject()
    }
    /**
     * `.InquiryStatus.Subject subject`
     */
    @JvmName("getSubjectValue")
    public fun getSubjectValue(): kotlin.Int {
      return _builder.getSubjectValue()
    }
    /**
     * `.InquiryStatus.Subject subject`
     */
    @JvmName("setSubjectValue")
    public fun setSubjectValue(value: kotlin.Int) {
      _builder.setSubjectValue(value)
    }

    /**
     * Has a private constructor and serves only as DslList's second type argument, so the
     * extension functions below accept the inquiries list and reject the messages list at compile
     * time.
     */
    public class InquiriesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * `repeated .Inquiry inquiries`
     */
     public val inquiries: com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry, InquiriesProxy>
      /**
       * Wraps the builder's current list for reading; changes go through add, addAll, set and
       * clear, which call the builder.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getInquiriesList()
      )
    /**
     * `repeated .Inquiry inquiries`
     * @param value The inquiries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addInquiries")
    public fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry, InquiriesProxy>.add(value: ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry) {
      /**
       * Appends after any inquiries already present, including those carried over by copy's
       * toBuilder().
       */
      _builder.addInquiries(value)
    }
    /**
     * `repeated .Inquiry inquiries`
     * @param value The inquiries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignInquiries")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry, InquiriesProxy>.plusAssign(value: ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry) {
      add(value)
    }
    /**
     * `repeated .Inquiry inquiries`
     * @param values The inquiries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllInquiries")
    public fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry, InquiriesProxy>.addAll(values: kotlin.collections.Iterable<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry>) {
      _builder.addAllInquiries(values)
    }
    /**
     * `repeated .Inquiry inquiries`
     * @param values The inquiries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllInquiries")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry, InquiriesProxy>.plusAssign(values: kotlin.collections.Iterable<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry>) {
      // Chosen over the single-item plusAssign when the right side is an Iterable, so inquiries +=
      // listOf(a, b) appends a, then b.
      addAll(values)
    }
    /**
     * `repeated .Inquiry inquiries`
     * @param index The index to set the value at.
     * @param value The inquiries to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setInquiries")
    public operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry, InquiriesProxy>.set(index: kotlin.Int, value: ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry) {
      // Replaces an element without changing the list size, so the index must already exist; with
      // two inquiries, only 0 and 1 are valid.
      _builder.setInquiries(index, value)
    }    /**
     * `repeated .Inquiry inquiries`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearInquiries")
    public fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.Inquiry, InquiriesProxy>.clear() {
      // The JvmName keeps this from clashing on the JVM with clearMessages, since both erase to a
      // single DslList receiver.
      _builder.clearInquiries()
    }


    public class MessagesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * `repeated .ErrorMessage messages`
     */
     public val messages: com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>
      /**
       * Read-only view of the builder's ErrorMessage list; change it through the extension
       * functions below.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getMessagesList()
      )
    /**
     * `repeated .ErrorMessage messages`
     * @param value The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addMessages")
    public fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.add(value: ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage) {
      _builder.addMessages(value)
    }
    /**
     * `repeated .ErrorMessage messages`
     * @param value The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignMessages")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.plusAssign(value: ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage) {
      add(value)
    }
    /**
     * `repeated .ErrorMessage messages`
     * @param values The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllMessages")
    public fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.addAll(values: kotlin.collections.Iterable<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage>) {
      _builder.addAllMessages(values)
    }
    /**
     * `repeated .ErrorMessage messages`
     * @param values The messages to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllMessages")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.plusAssign(values: kotlin.collections.Iterable<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage>) {
      // Needs its own JvmName because this and the inquiries Iterable overload both erase to a
      // DslList receiver plus an Iterable parameter.
      addAll(values)
    }
    /**
     * `repeated .ErrorMessage messages`
     * @param index The index to set the value at.
     * @param value The messages to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setMessages")
    public operator fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.set(index: kotlin.Int, value: ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage) {
      // Overwrites one ErrorMessage in place; valid indices run from 0 to the current size minus
      // one.
      _builder.setMessages(index, value)
    }    /**
     * `repeated .ErrorMessage messages`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearMessages")
    public fun com.google.protobuf.kotlin.DslList<ch.ethz.netcenter.core.status.StatusOuterClass.ErrorMessage, MessagesProxy>.clear() {
      _builder.clearMessages()
    }

  }
}
