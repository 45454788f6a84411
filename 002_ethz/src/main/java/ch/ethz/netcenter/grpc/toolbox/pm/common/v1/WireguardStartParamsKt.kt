/*
 * Wraps a WireguardStartParams builder in a Kotlin DSL. The wireguardStartParams and copy
 * functions call _create on a new or copied builder, run the caller's block against this Dsl, then
 * call _build. Every property and clear function writes straight through to that one builder, so
 * changes in the block pile up in order and become a message only at _build. The addresses list is
 * exposed as a read view, and is changed only through the extension functions scoped to this Dsl.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object WireguardStartParamsKt {
  /**
   * ProtoDslMarker is a DslMarker, so inside nested DSL blocks the receiver of an outer Dsl is not
   * reached implicitly.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Common.WireguardStartParams.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline builder functions call this internal factory after
       * they are inlined into callers in other modules.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Common.WireguardStartParams.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Common.WireguardStartParams = _builder.build()

    public var conf: kotlin.String
      @JvmName("getConf")
      get() = _builder.conf
      @JvmName("setConf")
      set(value) {
        _builder.conf = value
      }
    public fun clearConf() {
      _builder.clearConf()
    }

    public var iface: kotlin.String
      @JvmName("getIface")
      get() = _builder.iface
      @JvmName("setIface")
      set(value) {
        _builder.iface = value
      }
    public fun clearIface() {
      _builder.clearIface()
    }

    /**
     * Each read wraps the builder's current list, so it shows entries added earlier in the block.
     */
    public val addresses: com.google.protobuf.kotlin.DslList<kotlin.String, Dsl.AddressesProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.addressesList
      )
    /**
     * @param value The addresses to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("addAddresses")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, Dsl.AddressesProxy>.add(value: kotlin.String) {
      _builder.addAddresses(value)
    }
    /**
     * @param value The addresses to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("plusAssignAddresses")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, Dsl.AddressesProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }
    /**
     * @param values The addresses to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("addAllAddresses")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, Dsl.AddressesProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllAddresses(values)
    }
    /**
     * @param values The addresses to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("plusAssignAllAddresses")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, Dsl.AddressesProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The addresses to set.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("setAddresses")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, Dsl.AddressesProxy>.set(
      index: kotlin.Int,
      value: kotlin.String
    ) {
      // Replaces an existing entry only; an index outside 0 until the list size makes the builder
      // throw instead of growing the list.
      _builder.setAddresses(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @JvmName("clearAddresses")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, Dsl.AddressesProxy>.clear() {
      _builder.clearAddresses()
    }


    public var addDefaultRoutes: kotlin.Boolean
      @JvmName("getAddDefaultRoutes")
      get() = _builder.addDefaultRoutes
      @JvmName("setAddDefaultRoutes")
      set(value) {
        _builder.addDefaultRoutes = value
      }
    public fun clearAddDefaultRoutes() {
      _builder.clearAddDefaultRoutes()
    }

    /**
     * If dns was never set, the getter returns the default WireguardDnsConfig rather than null, so
     * use hasDns to tell an unset field from an empty one.
     */
    public var dns: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig
      @JvmName("getDns")
      get() = _builder.dns
      @JvmName("setDns")
      set(value) {
        _builder.dns = value
      }
    public fun clearDns() {
      _builder.clearDns()
    }
    /**
     * @return Whether the dns field is set.
     */
    public fun hasDns(): kotlin.Boolean {
      return _builder.hasDns()
    }

    public var handshakeTimeoutMs: kotlin.Int
      @JvmName("getHandshakeTimeoutMs")
      get() = _builder.handshakeTimeoutMs
      @JvmName("setHandshakeTimeoutMs")
      set(value) {
        _builder.handshakeTimeoutMs = value
      }
    public fun clearHandshakeTimeoutMs() {
      _builder.clearHandshakeTimeoutMs()
    }

    public var settleDelayMs: kotlin.Int
      @JvmName("getSettleDelayMs")
      get() = _builder.settleDelayMs
      @JvmName("setSettleDelayMs")
      set(value) {
        _builder.settleDelayMs = value
      }
    public fun clearSettleDelayMs() {
      _builder.clearSettleDelayMs()
    }
    /**
     * Serves only as a type marker: it keeps DslList<String, AddressesProxy> apart from other
     * fields' lists, so the extension functions above apply to addresses alone, and its private
     * constructor means no instance is ever made.
     */
    public class AddressesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
