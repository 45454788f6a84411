package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

/**
 * Constructs a new [Common.WireguardStartParams] using a DSL-style syntax similar to [apply][kotlin.apply].
 *
 * The result is created via the use of the nested [Dsl] class.
 *
 * @param block This block is called with a refined builder based on context and the rules
 * of this function.
 */
@kotlin.jvm.JvmName("-initializewireguardStartParams")
public inline fun wireguardStartParams(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStartParamsKt.Dsl.() -> kotlin.Unit): Common.WireguardStartParams =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStartParamsKt.Dsl._create(Common.WireguardStartParams.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified via a DSL-style syntax similar to [apply][kotlin.apply].
 *
 * The result is created via the use of the nested [Dsl] class.
 *
 * @param block This block is called with a refined builder based on context and the rules
 * of this function.
 */
@kotlin.jvm.JvmSynthetic
public inline fun Common.WireguardStartParams.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStartParamsKt.Dsl.() -> kotlin.Unit): Common.WireguardStartParams =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStartParamsKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Yields null only when dns is unset. getDns alone would return the default config, so this tests
 * for presence and reads the value in one expression.
 */
public val Common.WireguardStartParamsOrBuilder.dnsOrNull: Common.WireguardDnsConfig?
  get() = if (hasDns()) getDns() else null
