package ch.ethz.netcenter.grpc.toolbox.pm.common.v1

/**
 * Constructs a new [Common.WireguardStatus] using a DSL-style syntax similar to [apply][kotlin.apply].
 *
 * The result is created via the use of the nested [Dsl] class.
 *
 * @param block This block is called with a refined builder based on context and the rules
 * of this function.
 */
@kotlin.jvm.JvmName("-initializewireguardStatus")
public inline fun wireguardStatus(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStatusKt.Dsl.() -> kotlin.Unit): Common.WireguardStatus =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStatusKt.Dsl._create(Common.WireguardStatus.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified via a DSL-style syntax similar to [apply][kotlin.apply].
 *
 * The result is created via the use of the nested [Dsl] class.
 *
 * @param block This block is called with a refined builder based on context and the rules
 * of this function.
 */
@kotlin.jvm.JvmSynthetic
public inline fun Common.WireguardStatus.copy(block: ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStatusKt.Dsl.() -> kotlin.Unit): Common.WireguardStatus =
  ch.ethz.netcenter.grpc.toolbox.pm.common.v1.WireguardStatusKt.Dsl._create(this.toBuilder()).apply { block() }._build()
