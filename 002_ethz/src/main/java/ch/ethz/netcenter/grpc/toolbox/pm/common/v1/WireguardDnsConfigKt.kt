/*
 * Builds or changes a WireguardDnsConfig message with one string, networkService, and an ordered
 * list of server strings. wireguardDnsConfig starts from a new builder and copy starts from
 * toBuilder. The block runs against a Dsl whose list operations all end in calls on the same
 * builder. The servers property itself is a read view; += with one string or with any Iterable of
 * strings appends, and indexing with = replaces an existing entry.
 */
package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

@Suppress("NAME_SHADOWING")
@kotlin.jvm.JvmName("-initializewireguardDnsConfig")
inline fun wireguardDnsConfig(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl.() -> Unit): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl._create(ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
inline fun ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl.() -> Unit): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl._create(this.toBuilder()).apply { block() }._build()
object WireguardDnsConfigKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common.WireguardDnsConfig = _builder.build()

    var networkService: kotlin.String
      @JvmName("getNetworkService")
      get() = _builder.getNetworkService()
      @JvmName("setNetworkService")
      set(value) {
        _builder.setNetworkService(value)
      }
      @kotlin.jvm.JvmName("clearNetworkService")
      fun clearNetworkService() {
        _builder.clearNetworkService()
      }

    /**
     * This is rebuilt from the builder's list on every read, so it reflects entries added earlier
     * in the block.
     */
    @get:kotlin.jvm.JvmSynthetic
    val servers: com.google.protobuf.kotlin.DslList<kotlin.String, ServersProxy>
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getServersList()
      )
    /**
     * @param value The servers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addServers")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, ServersProxy>.add(value: kotlin.String) {
      // Appends one server after any existing ones.
      _builder.addServers(value)
    }
    /**
     * @param value The servers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignServers")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ServersProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }
    /**
     * @param values The servers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllServers")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, ServersProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      // Appends in iteration order: with ns1 present, adding ns2 and ns3 gives ns1, ns2, ns3.
      _builder.addAllServers(values)
    }
    /**
     * @param values The servers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllServers")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ServersProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The servers to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setServers")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ServersProxy>.set(index: kotlin.Int, value: kotlin.String) {
        // Replaces an existing entry only: on a three-server list, index 2 changes the last entry
        // and index 3 throws IndexOutOfBoundsException.
        _builder.setServers(index, value)
    }  
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearServers")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, ServersProxy>.clear() {
      // Empties the list, so later adds start again at index 0.
      _builder.clearServers()
    }

    /**
     * The private constructor keeps this from being created; it exists only as the DslList type
     * argument that binds the extensions above to servers.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    class ServersProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
