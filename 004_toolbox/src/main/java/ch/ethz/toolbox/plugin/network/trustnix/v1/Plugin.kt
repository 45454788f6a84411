/*
 * Registers the Trustnix screen model and plugin definition with Koin, but only on the listed
 * desktop systems; elsewhere the module stays empty.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.plugin.PluginDefinition

import org.koin.dsl.bind
import org.koin.dsl.module

val trustnix = module {
  if (
    setOf(
      OS.MACOS,
      OS.WINDOWS,
      OS.LINUX,
      OS.UBUNTU,
      OS.DEBIAN,
      OS.FEDORA,
    ).contains(OperatingSystem.current)
  ) {
    factory { TrustnixScreenModel(get(), get(), get(), get()) }
    // One shared instance, also resolvable as PluginDefinition.
    single { TrustnixPluginDefinition(get(), get()) } bind PluginDefinition::class
  }
}
