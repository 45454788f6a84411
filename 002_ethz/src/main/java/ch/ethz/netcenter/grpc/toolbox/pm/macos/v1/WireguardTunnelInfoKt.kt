/*
 * Offers a builder DSL for WireguardTunnelInfo, which carries a tunnel's interface name, an online
 * flag and a text field of tunnel information. Creation and copy follow one path: a new or
 * toBuilder() builder is wrapped in Dsl, the block assigns or clears fields, and then _build runs
 * once. All three fields are plain scalars with no has or OrNull accessors, so unset and cleared
 * fields read back as their default values.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.macos.v1

/**
 * ```
 * Information about a WireGuard tunnel.
 * ```
 */
@kotlin.jvm.JvmName("-initializewireguardTunnelInfo")
public inline fun wireguardTunnelInfo(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.WireguardTunnelInfoKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.WireguardTunnelInfo =
  ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.WireguardTunnelInfoKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.WireguardTunnelInfo.newBuilder()).apply { block() }._build()
/**
 * Dsl is the only member, and each accessor forwards to the single wrapped builder, so writes made
 * in a block are seen by _build at once.
 */
public object WireguardTunnelInfoKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.WireguardTunnelInfo.Builder
    ) {
        public companion object {
            /**
             * This is the only way to get a Dsl, and PublishedApi lets the inlined public
             * wireguardTunnelInfo and copy reach it from other modules.
             */
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.WireguardTunnelInfo.Builder): Dsl = Dsl(builder)
        }

        /**
         * Called once after the block has run, and later changes to the builder do not alter the
         * message it returned.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.WireguardTunnelInfo = _builder.build()

        /**
         * The interface name of the WireGuard tunnel.
         */
        public var iface: kotlin.String
            @JvmName("getIface")
            get() = _builder.getIface()
            @JvmName("setIface")
            set(value) {
                _builder.setIface(value)
            }
        /**
         * The interface name of the WireGuard tunnel.
         */
        public fun clearIface() {
            // Resets iface to its default, and with no presence tracking a cleared iface reads the
            // same as one never set.
            _builder.clearIface()
        }

        /**
         * Whether the WireGuard tunnel is online.
         */
         public var isOnline: kotlin.Boolean
          /**
           * JvmName keeps the JVM getter named getIsOnline, matching the builder, instead of
           * Kotlin's default isOnline for an is-prefixed property.
           */
          @JvmName("getIsOnline")
          get() = _builder.getIsOnline()
          /**
           * Likewise forces setIsOnline, where the JVM setter would otherwise be named setOnline.
           */
          @JvmName("setIsOnline")
          set(value) {
            _builder.setIsOnline(value)
          }
        /**
         * Whether the WireGuard tunnel is online.
         */
        public fun clearIsOnline() {
          // After clearing, isOnline reads false, the same as an explicit false.
          _builder.clearIsOnline()
        }

        /**
         * Information about the WireGuard tunnel.
         */
        public var wgShow: kotlin.String
            /**
             * wgShow is passed through as an opaque string, and the Dsl neither parses nor checks
             * it.
             */
            @JvmName("getWgShow")
            get() = _builder.getWgShow()
            @JvmName("setWgShow")
            set(value) {
                _builder.setWgShow(value)
            }
        /**
         * Information about the WireGuard tunnel.
         */
        public fun clearWgShow() {
            _builder.clearWgShow()
        }
    }
}
/**
 * Copy keeps every field of the receiver, so copying a tunnel and setting only isOnline = false
 * returns a message with the same iface and wgShow.
 */
@kotlin.jvm.JvmSynthetic
public inline fun ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.WireguardTunnelInfo.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.WireguardTunnelInfoKt.Dsl.() -> kotlin.Unit): ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos.WireguardTunnelInfo =
    ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.WireguardTunnelInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
