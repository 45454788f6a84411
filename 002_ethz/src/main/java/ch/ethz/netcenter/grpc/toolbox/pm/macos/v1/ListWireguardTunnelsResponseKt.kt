/*
 * Kotlin builder helpers for ListWireguardTunnelsResponse, which carries a status and a repeated
 * list of tunnel entries. Each entry point wraps a protobuf builder in a Dsl, runs the caller's
 * block against it, and calls _build to produce the immutable message. The Dsl owns that builder,
 * and every property or list call writes straight through to it. The tunnels list uses extension
 * functions on DslList that ignore the list receiver and mutate the builder directly, so appends
 * land in the message being built.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

import ch.ethz.netcenter.core.status.StatusOuterClass
import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.jvm.JvmName

@kotlin.jvm.JvmName("-initializelistWireguardTunnelsResponse")
public inline fun listWireguardTunnelsResponse(block: ListWireguardTunnelsResponseKt.Dsl.() -> Unit): Macos.ListWireguardTunnelsResponse =
  ListWireguardTunnelsResponseKt.Dsl._create(Macos.ListWireguardTunnelsResponse.newBuilder()).apply { block() }._build()

/**
 * The private constructor means a Dsl comes only from _create, so each instance wraps exactly one
 * builder supplied by the entry functions.
 */
public object ListWireguardTunnelsResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Macos.ListWireguardTunnelsResponse.Builder
  ) {
    public companion object {
      /**
       * These are internal but PublishedApi so the public inline entry functions can call them
       * after being inlined into caller code.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Macos.ListWireguardTunnelsResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Macos.ListWireguardTunnelsResponse = _builder.build()

    /**
     * Reads and writes go straight to the builder, so the last assignment in the block wins.
     */
    public var status: StatusOuterClass.Status
      @JvmName("getStatus")
      get() = _builder.getStatus()
      @JvmName("setStatus")
      set(value) {
        _builder.setStatus(value)
      }
    public fun clearStatus() {
      _builder.clearStatus()
    }
    /**
     * @return Whether the status field is set.
     */
    public fun hasStatus(): kotlin.Boolean {
      return _builder.hasStatus()
    }

    /**
     * Marker type for the tunnels field in DslList generics; never instantiated.
     */
    public class TunnelsProxy private constructor() : DslProxy()

    /**
     * The getter wraps the builder's current tunnels list on each access; changes go only through
     * the extension functions below.
     */
    public val tunnels: DslList<Macos.WireguardTunnelInfo, TunnelsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = DslList(
        _builder.getTunnelsList()
      )
    /**
     * @param value The tunnels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addTunnels")
    public fun com.google.protobuf.kotlin.DslList<Macos.WireguardTunnelInfo, TunnelsProxy>.add(value: Macos.WireguardTunnelInfo) {
      _builder.addTunnels(value)
    }
    /**
     * @param value The tunnels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignTunnels")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<Macos.WireguardTunnelInfo, TunnelsProxy>.plusAssign(value: Macos.WireguardTunnelInfo) {
      // Lets `tunnels += info` in a block append one entry by delegating to add.
      add(value)
    }
    /**
     * @param values The tunnels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllTunnels")
    public fun com.google.protobuf.kotlin.DslList<Macos.WireguardTunnelInfo, TunnelsProxy>.addAll(values: kotlin.collections.Iterable<Macos.WireguardTunnelInfo>) {
      _builder.addAllTunnels(values)
    }
    /**
     * @param values The tunnels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllTunnels")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<Macos.WireguardTunnelInfo, TunnelsProxy>.plusAssign(values: kotlin.collections.Iterable<Macos.WireguardTunnelInfo>) {
      // Appends in iteration order; an empty Iterable leaves the list unchanged.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The tunnels to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setTunnels")
    public operator fun com.google.protobuf.kotlin.DslList<Macos.WireguardTunnelInfo, TunnelsProxy>.set(index: kotlin.Int, value: Macos.WireguardTunnelInfo) {
      _builder.setTunnels(index, value)
    }
    /**
     * Removes every tunnel entry; later appends in the same block start from an empty list.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearTunnels")
    public fun com.google.protobuf.kotlin.DslList<Macos.WireguardTunnelInfo, TunnelsProxy>.clear() {
      _builder.clearTunnels()
    }
  }
}

/**
 * Copies through toBuilder(), so existing status and tunnels are kept, and appends in the block
 * add to the copied tunnel list.
 */
public inline fun Macos.ListWireguardTunnelsResponse.copy(block: ListWireguardTunnelsResponseKt.Dsl.() -> Unit): Macos.ListWireguardTunnelsResponse =
  ListWireguardTunnelsResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null when status is unset, whereas getStatus alone would return the default Status
 * instance and hide the difference.
 */
public val Macos.ListWireguardTunnelsResponseOrBuilder.statusOrNull: StatusOuterClass.Status?
  get() = if (hasStatus()) getStatus() else null
