package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

/**
 * Constructs a new [Common.WireguardDnsConfig] using a DSL-style syntax similar to [apply][kotlin.apply].
 *
 * The result is created via the use of the nested [Dsl] class.
 *
 * @param block This block is called with a refined builder based on context and the rules
 * of this function.
 */
@kotlin.jvm.JvmName("-initializewireguardDnsConfig")
public inline fun wireguardDnsConfig(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl.() -> kotlin.Unit): Common.WireguardDnsConfig =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl._create(Common.WireguardDnsConfig.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified via a DSL-style syntax similar to [apply][kotlin.apply].
 *
 * The result is created via the use of the nested [Dsl] class.
 *
 * @param block This block is called with a refined builder based on context and the rules
 * of this function.
 */
@kotlin.jvm.JvmSynthetic
public inline fun Common.WireguardDnsConfig.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl.() -> kotlin.Unit): Common.WireguardDnsConfig =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardDnsConfigKt.Dsl._create(this.toBuilder()).apply { block() }._build()
