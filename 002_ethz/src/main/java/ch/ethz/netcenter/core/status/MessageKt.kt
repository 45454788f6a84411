/*
 * Provides a scoped builder for Message. A Dsl wraps one Message.Builder, and its message and
 * language properties read and write that builder directly. Instances come only from _create, and
 * _build returns the finished Message. The message and copy functions call these two in that
 * order, around the caller's block.
 */
package ch.ethz.netcenter.core.status

public object MessageKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.core.status.StatusOuterClass.Message.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      @Suppress("DEPRECATION", "UNCHECKED_CAST")
      internal fun _create(builder: ch.ethz.netcenter.core.status.StatusOuterClass.Message.Builder): Dsl = Dsl(builder)
    }

    /**
     * Runs after the caller's block, so the result holds every field the block set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.core.status.StatusOuterClass.Message = _builder.build()

    /**
     * `string message`
     */
    public var message: kotlin.String
      @JvmName("getMessage")
      get() = _builder.getMessage()
      @JvmName("setMessage")
      set(value) {
        _builder.setMessage(value)
      }
    /**
     * `string message`
     */
    public fun clearMessage() {
      _builder.clearMessage()
    }

    /**
     * `.Language language`
     */
    public var language: ch.ethz.netcenter.core.language.LanguageOuterClass.Language
      /**
       * If the builder holds a number that Language does not define, this getter yields
       * UNRECOGNIZED; getLanguageValue and setLanguageValue handle the raw number.
       */
      @JvmName("getLanguage")
      get() = _builder.getLanguage()
      @JvmName("setLanguage")
      set(value) {
        _builder.setLanguage(value)
      }
    /**
     * `.Language language`
     */
    public fun clearLanguage() {
      _builder.clearLanguage()
    }
    /**
     * `.Language language`
     */
    @JvmName("getLanguageValue")
    public fun getLanguageValue(): kotlin.Int {
      return _builder.getLanguageValue()
    }
    /**
     * `.Language language`
     */
    @JvmName("setLanguageValue")
    public fun setLanguageValue(value: kotlin.Int) {
      _builder.setLanguageValue(value)
    }

  }
}
