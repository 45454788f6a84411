/*
 * Provides a scoped builder for Option. A Dsl wraps one Option.Builder, and its id and text
 * properties read and write that builder directly. _create supplies the instance, the caller's
 * block edits it, and _build returns the finished Option.
 */
package ch.ethz.netcenter.core.status

public object OptionKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.core.status.StatusOuterClass.Option.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      @Suppress("DEPRECATION", "UNCHECKED_CAST")
      internal fun _create(builder: ch.ethz.netcenter.core.status.StatusOuterClass.Option.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.core.status.StatusOuterClass.Option = _builder.build()

    /**
     * `int64 id`
     */
    public var id: kotlin.Long
      @JvmName("getId")
      get() = _builder.getId()
      @JvmName("setId")
      set(value) {
        _builder.setId(value)
      }
    /**
     * `int64 id`
     */
    public fun clearId() {
      // Returns id to 0, the proto3 default for an int64 field.
      _builder.clearId()
    }

    /**
     * `string text`
     */
    public var text: kotlin.String
      @JvmName("getText")
      get() = _builder.getText()
      @JvmName("setText")
      set(value) {
        _builder.setText(value)
      }
    /**
     * `string text`
     */
    public fun clearText() {
      _builder.clearText()
    }

  }
}
